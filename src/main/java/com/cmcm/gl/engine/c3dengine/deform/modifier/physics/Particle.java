/*
 * Simulates one mesh point with position Verlet. The particle keeps its own copy of the
 * coordinates, taken from the vertex at construction, plus the previous position, and every setter
 * writes both the copy and the vertex. Velocity is never stored: it is the difference between the
 * current and previous positions, so setting it moves only the previous position. Changes made to
 * the vertex directly are not seen by the particle.
 */
package com.cmcm.gl.engine.c3dengine.deform.modifier.physics;

import com.cmcm.gl.engine.c3dengine.deform.modifier.core.Vertex;

/**
 * Verlet particle on a mesh vertex: the velocity is the step from the previous position.
 * A locked axis (free = false) does not move in update().
 */
public class Particle {
    private final Vertex vertex;
    private float x, y, z;
    private float oldX, oldY, oldZ;
    public boolean freeX = true;
    public boolean freeY = true;
    public boolean freeZ = true;

    public Particle(Vertex vertex) {
        this.vertex = vertex;
        x = oldX = vertex.getX();
        y = oldY = vertex.getY();
        z = oldZ = vertex.getZ();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void setX(float v) {
        x = v;
        vertex.setX(v);
    }

    public void setY(float v) {
        y = v;
        vertex.setY(v);
    }

    public void setZ(float v) {
        z = v;
        vertex.setZ(v);
    }

    public float getVelocityX() {
        return x - oldX;
    }

    public float getVelocityY() {
        return y - oldY;
    }

    public float getVelocityZ() {
        return z - oldZ;
    }

    public void setVelocityX(float v) {
        oldX = x - v;
    }

    public void setVelocityY(float v) {
        oldY = y - v;
    }

    public void setVelocityZ(float v) {
        oldZ = z - v;
    }

    public float distanceTo(Particle p) {
        float dx = p.x - x, dy = p.y - y, dz = p.z - z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * One Verlet step along the free axes.
     */
    public void update() {
        if (freeX) {
            // Example: oldX 1 and x 3 give velocity 2, so x becomes 5 and oldX becomes 3, which
            // keeps the velocity.
            float previous = x;
            setX(x + getVelocityX());
            oldX = previous;
        } else {
            // A locked axis keeps its position, and its velocity becomes 0.
            oldX = x;
        }
        if (freeY) {
            float previous = y;
            setY(y + getVelocityY());
            oldY = previous;
        } else {
            oldY = y;
        }
        if (freeZ) {
            float previous = z;
            setZ(z + getVelocityZ());
            oldZ = previous;
        } else {
            oldZ = z;
        }
    }
}
