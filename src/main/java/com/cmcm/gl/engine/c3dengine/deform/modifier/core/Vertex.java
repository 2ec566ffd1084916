/*
 * Gives deformers per-point access to a mesh. Each Vertex holds only its index and looks up the
 * position buffer through its Scene on every call, so reads see and writes change the live mesh
 * data. Scene axis codes pick a coordinate, and getPosition normalises against the bounds the
 * Scene stored.
 */
package com.cmcm.gl.engine.c3dengine.deform.modifier.core;

import com.cmcm.gl.engine.c3dengine.deform.modifier.physics.Particle;
import com.cmcm.gl.engine.math.buffer.Vector3Buffer;

/**
 * One mesh point, read and written in place.
 */
public class Vertex {
    private final Scene scene;
    private final int index;
    private Particle particle;

    Vertex(Scene scene, int index) {
        this.scene = scene;
        this.index = index;
    }

    private Vector3Buffer points() {
        return scene.getMesh().points();
    }

    public float getX() {
        return points().getX(index);
    }

    public float getY() {
        return points().getY(index);
    }

    public float getZ() {
        return points().getZ(index);
    }

    public void setX(float x) {
        points().setX(index, x);
    }

    public void setY(float y) {
        points().setY(index, y);
    }

    public void setZ(float z) {
        points().setZ(index, z);
    }

    public float getCoordinate(int axis) {
        // Any axis code other than X or Y is treated as z.
        return axis == Scene.X ? getX() : (axis == Scene.Y ? getY() : getZ());
    }

    public void setCoordinate(int axis, float value) {
        if (axis == Scene.X) {
            setX(value);
        } else if (axis == Scene.Y) {
            setY(value);
        } else {
            setZ(value);
        }
    }

    /**
     * Where the vertex lies between the mesh bounds on an axis: 0 at the minimum, 1 at the maximum.
     */
    public float getPosition(int axis) {
        float min = scene.getMin(axis);
        float range = scene.getMax(axis) - min;
        // Example: bounds 2 to 6 and coordinate 5 give 0.75. A point moved outside the stored
        // bounds gives a value below 0 or above 1, and a flat axis gives 0.
        return range == 0 ? 0 : (getCoordinate(axis) - min) / range;
    }

    public Particle getParticle() {
        return particle;
    }

    public void setParticle(Particle particle) {
        this.particle = particle;
    }
}
