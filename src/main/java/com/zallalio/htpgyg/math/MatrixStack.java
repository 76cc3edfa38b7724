/*
 * Keeps a current transform, top, plus up to 32 saved transforms, with every matrix drawn from
 * MathPool, so MathPool.createInstance must run before any MatrixStack is built. push saves top
 * and makes a pooled copy the new top; pop releases top and restores the last saved matrix. rotate
 * replaces top with rotation times top and hands the temporary rotation and the old top back to
 * the pool.
 */
package com.zallalio.htpgyg.math;

import geometry.core.Matrix4;
import geometry.core.Vector3;

import java.util.ArrayList;

public final class MatrixStack
{
    private ArrayList stack = null;
    private Matrix4 top = null;
    private int depth = 0;
    
    // Rotation about the unit axis v by angle a (radians), built from the quaternion components.
    private static Matrix4 rotationMatrix(double a, Vector3 v)
    {
        Matrix4 r = MathPool.instance.obtainMatrix();
        Vector3 vv = v.scale(Math.sin(a / 2.0));
        double wv = Math.cos(a / 2.0);

        r.m00 = 1.0 - (2.0 * (vv.y * vv.y + vv.z * vv.z));
        r.m01 = (2.0 * vv.x * vv.y - 2.0 * wv * vv.z);
        r.m02 = (2.0 * wv * vv.y + 2.0 * vv.x * vv.z);
        r.m10 = (2.0 * vv.x * vv.y + 2.0 * wv * vv.z);
        r.m11 = 1.0 - (2.0 *
                           (vv.x * vv.x +
                            vv.z * vv.z));
        r.m12 = (-2.0 * wv * vv.x + 2.0 * vv.y * vv.z);
        r.m20 = (-2.0 * wv * vv.y + 2.0 * vv.x * vv.z);
        r.m21 = (wv * 2.0 * vv.x + 2.0 * vv.y * vv.z);
        r.m22 = 1.0 - (2.0 *
                           (vv.x * vv.x +
                            vv.y * vv.y));
        r.m33 = 1.0;

        // vv goes back to the pool, so it must not be kept after this call.
        MathPool.instance.releaseVector(vv);

        return r;
    }
    
    public MatrixStack()
    {
        stack = new ArrayList(32);
        top = MathPool.instance.obtainMatrix();
        Matrix4.setIdentity(top);
    }
    
    public final Matrix4 getTop()
    {
        return top;
    }

    public final Vector3 transform(Vector3 v)
    {
        // The result is a pooled vector; release it with releaseVector when done.
        return Matrix4.transform(top, v, MathPool.instance.obtainVector());
    }

    /**
     * Writes top applied to v into dest, which the caller owns; no pooled vector is taken.
     */
    public final void translate(Vector3 v, Vector3 dest)
    {
        Matrix4.transform(top, v, dest);
    }

    /**
     * This overload takes radians; the float overload takes degrees, so a double argument selects
     * radians.
     */
    public final void rotate(double angle, Vector3 v)
    {
        // The normalized axis is released to the pool at the end, so the caller's v is left as it
        // was.
        Vector3 unit = v.normalize();
        Matrix4 r = rotationMatrix(angle, unit);
        Matrix4 newTop = r.multiply(top);
        MathPool.instance.releaseMatrix(top);
        MathPool.instance.releaseMatrix(r);
        top = newTop;
        MathPool.instance.releaseVector(unit);
    }

    public final void rotate(float angleDeg, Vector3 v)
    {
        Vector3 unit = v.normalize();
        // For example, 90 degrees becomes pi/2 radians before the rotation is built.
        Matrix4 r = rotationMatrix(Math.toRadians(angleDeg), unit);
        Matrix4 newTop = r.multiply(top);
        MathPool.instance.releaseMatrix(top);
        MathPool.instance.releaseMatrix(r);
        top = newTop;
        MathPool.instance.releaseVector(unit);
    }

    /**
     * Resets only the current matrix; saved matrices are left unchanged.
     */
    public final void loadIdentity()
    {
        Matrix4.setIdentity(top);
    }

    public final void pop()
    {
        // A pop with nothing pushed is ignored, so the base matrix is never released.
        if (depth > 0)
        {
            depth--;
            MathPool.instance.releaseMatrix(top);
            top = (Matrix4) stack.remove(depth);
        }
    }

    public final void push()
    {
        // depth counts saved matrices; the 33rd outstanding push throws before anything is stored.
        depth++;
        if (depth > 32)
        {
            throw new RuntimeException("matirx stack overflow");
        }
        stack.add(top);
        // The new top starts as a copy of the pushed matrix.
        Matrix4 src = top;
        Matrix4 copy = MathPool.instance.obtainMatrix();
        copy.m00 = src.m00;
        copy.m01 = src.m01;
        copy.m02 = src.m02;
        copy.m03 = src.m03;
        copy.m10 = src.m10;
        copy.m11 = src.m11;
        copy.m12 = src.m12;
        copy.m13 = src.m13;
        copy.m20 = src.m20;
        copy.m21 = src.m21;
        copy.m22 = src.m22;
        copy.m23 = src.m23;
        copy.m30 = src.m30;
        copy.m31 = src.m31;
        copy.m32 = src.m32;
        copy.m33 = src.m33;
        top = copy;
    }
}
