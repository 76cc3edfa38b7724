/*
 * Stand-in for the outside geometry library's 4x4 matrix (stubs/): the members the game calls,
 * with the real math. mRC is row R, column C; vectors are columns.
 */
package geometry.core;

public class Matrix4 {
	public double m00, m01, m02, m03;
	public double m10, m11, m12, m13;
	public double m20, m21, m22, m23;
	public double m30, m31, m32, m33;

	public static void setIdentity(Matrix4 m) {
		m.m00 = m.m11 = m.m22 = m.m33 = 1.0;
		m.m01 = m.m02 = m.m03 = m.m10 = m.m12 = m.m13 = 0.0;
		m.m20 = m.m21 = m.m23 = m.m30 = m.m31 = m.m32 = 0.0;
	}

	/** dest = m times the point v (w = 1); returns dest. */
	public static Vector3 transform(Matrix4 m, Vector3 v, Vector3 dest) {
		double x = m.m00 * v.x + m.m01 * v.y + m.m02 * v.z + m.m03;
		double y = m.m10 * v.x + m.m11 * v.y + m.m12 * v.z + m.m13;
		double z = m.m20 * v.x + m.m21 * v.y + m.m22 * v.z + m.m23;
		dest.x = x;
		dest.y = y;
		dest.z = z;
		return dest;
	}

	/** A new matrix, this times o. */
	public Matrix4 multiply(Matrix4 o) {
		double[] a = toArray(this), b = toArray(o), r = new double[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				for (int k = 0; k < 4; k++) {
					r[i * 4 + j] += a[i * 4 + k] * b[k * 4 + j];
				}
			}
		}
		Matrix4 p = new Matrix4();
		p.m00 = r[0]; p.m01 = r[1]; p.m02 = r[2]; p.m03 = r[3];
		p.m10 = r[4]; p.m11 = r[5]; p.m12 = r[6]; p.m13 = r[7];
		p.m20 = r[8]; p.m21 = r[9]; p.m22 = r[10]; p.m23 = r[11];
		p.m30 = r[12]; p.m31 = r[13]; p.m32 = r[14]; p.m33 = r[15];
		return p;
	}

	private static double[] toArray(Matrix4 m) {
		return new double[] { m.m00, m.m01, m.m02, m.m03, m.m10, m.m11, m.m12, m.m13,
				m.m20, m.m21, m.m22, m.m23, m.m30, m.m31, m.m32, m.m33 };
	}
}
