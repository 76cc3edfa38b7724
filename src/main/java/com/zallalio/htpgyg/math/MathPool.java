/*
 * Recycles Vector3 and Matrix4 objects through two free lists, each with its own lock. The static
 * instance stays null until createInstance is called, and every MatrixStack relies on it. obtain
 * calls take from the end of a free list or allocate, then raise the in-use counter; release calls
 * lower the counter and append the object. Neither counter is read inside this class.
 */
package com.zallalio.htpgyg.math;

import geometry.core.Matrix4;
import geometry.core.Vector3;

import java.util.ArrayList;

public final class MathPool
{
    public static MathPool instance = null;

    protected ArrayList freeVectors = null;
    protected int vectorsInUse = 0;

    protected ArrayList freeMatrices = null;
    protected int matricesInUse = 0;

    private MathPool()
    {
        freeVectors = new ArrayList(64);
        freeMatrices = new ArrayList(64);
    }

    public static void createInstance()
    {
        instance = new MathPool();
    }

    /**
     * Returns a pooled vector, which the caller should hand back with releaseVector.
     */
    public final Vector3 vectorOf(double x, double y, double z)
    {
        Vector3 q = obtainVector();
        q.x = x;
        q.y = y;
        q.z = z;
        return q;
    }

    /**
     * Callers must release each object once only: a second release would add it to the free list
     * twice, and it could then be handed to two owners.
     */
    public final void releaseMatrix(Matrix4 m)
    {
        synchronized (freeMatrices)
        {
            matricesInUse--;
            freeMatrices.add(m);
        }
    }

    public final void releaseVector(Vector3 vector)
    {
        synchronized (freeVectors)
        {
            vectorsInUse--;
            freeVectors.add(vector);
        }
    }

    // Pooled matrices are handed out reset to identity.
    public final Matrix4 obtainMatrix()
    {
        synchronized (freeMatrices)
        {
            matricesInUse++;
            Matrix4 r = null;
            if (freeMatrices.size() > 0)
            {
                r = (Matrix4) freeMatrices.remove(freeMatrices.size() - 1);
            }
            if (r == null)
            {
                r = new Matrix4();
            }

            Matrix4.setIdentity(r);
            return r;
        }
    }

    public final Vector3 obtainVector()
    {
        synchronized (freeVectors)
        {
            vectorsInUse++;
            Vector3 r = null;
            if (freeVectors.size() > 0)
            {
                // Reused vectors are zeroed here so that callers never see values left over from
                // an earlier user.
                r = (Vector3) freeVectors.remove(freeVectors.size() -
                                                              1);
                r.x = 0.0;
                r.y = 0.0;
                r.z = 0.0;
            }
            if (r == null)
            {
                r = new Vector3();
            }
            return r;
        }
    }
}
