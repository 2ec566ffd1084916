package com.cmcm.gl.engine.c3dengine.deform.modifier.physics;

/**
 * Distance constraint between two particles: relax() moves them toward the rest length,
 * by the stiffness share of the error, split between the free axes of both ends.
 */
public class Spring {
    private final Particle a;
    private final Particle b;
    private final float length;
    private float stiffness;

    public Spring(Particle a, Particle b, float length, float stiffness) {
        this.a = a;
        this.b = b;
        this.length = length;
        this.stiffness = stiffness;
    }

    public void relax() {
        float dx = b.getX() - a.getX();
        float dy = b.getY() - a.getY();
        float dz = b.getZ() - a.getZ();
        float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance == 0) {
            return;
        }
        float shift = (distance - length) / distance * stiffness;
        float sx = dx * shift, sy = dy * shift, sz = dz * shift;
        if (a.freeX) a.setX(a.getX() + sx);
        if (a.freeY) a.setY(a.getY() + sy);
        if (a.freeZ) a.setZ(a.getZ() + sz);
        if (b.freeX) b.setX(b.getX() - sx);
        if (b.freeY) b.setY(b.getY() - sy);
        if (b.freeZ) b.setZ(b.getZ() - sz);
    }

    public void setStiffness(float stiffness) {
        this.stiffness = stiffness;
    }
}
