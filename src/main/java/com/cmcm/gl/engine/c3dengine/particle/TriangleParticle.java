/*
 * Adds three corner points in particle space to ParticleBase; ParticleMesh scales, rotates and
 * translates them into the shared vertex buffer. Each setter raises the transform flag, so the
 * change is picked up on the next draw.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.math.Vector3;

public class TriangleParticle extends ParticleBase {

    protected Vector3 cornerA = new Vector3();
    protected Vector3 cornerB = new Vector3();
    protected Vector3 cornerC = new Vector3();

    public void setCornerA(float x, float y, float z) {
        cornerA.x = x;
        cornerA.y = y;
        cornerA.z = z;
        markTransformDirty();
    }

    public void setCornerB(float x, float y, float z) {
        cornerB.x = x;
        cornerB.y = y;
        cornerB.z = z;
        markTransformDirty();
    }

    public void setCornerC(float x, float y, float z) {
        cornerC.x = x;
        cornerC.y = y;
        cornerC.z = z;
        markTransformDirty();
    }
}
