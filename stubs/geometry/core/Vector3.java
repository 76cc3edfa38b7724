/*
 * Stand-in for the outside geometry library's 3D vector (stubs/): the members the game calls,
 * with the real math.
 */
package geometry.core;

public class Vector3 {
	public double x;
	public double y;
	public double z;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** A new vector, this one times s. */
	public Vector3 scale(double s) {
		return new Vector3(x * s, y * s, z * s);
	}

	/** A new vector of length 1 in this one's direction; the zero vector stays zero. */
	public Vector3 normalize() {
		double len = Math.sqrt(x * x + y * y + z * z);
		return len == 0.0 ? new Vector3() : scale(1.0 / len);
	}
}
