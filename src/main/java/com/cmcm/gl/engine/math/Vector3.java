/*
 * A mutable float vector: every operation changes this instance in place, except copy, length, dot
 * and toString. Each single-axis rotation takes radians and computes both new coordinates from the
 * old ones before assigning them.
 */
package com.cmcm.gl.engine.math;

/**
 * Plain 3-float vector (also used for 2D points, z = 0).
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3 v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    public void zero() {
        x = 0;
        y = 0;
        z = 0;
    }

    public Vector3 copy() {
        return new Vector3(x, y, z);
    }

    /**
     * Exact float comparison, with no tolerance, so values that differ by rounding count as
     * different.
     */
    public boolean isSameAs(Vector3 v) {
        return x == v.x && y == v.y && z == v.z;
    }

    public void add(Vector3 v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    public void scale(float s) {
        x *= s;
        y *= s;
        z *= s;
    }

    /**
     * Rotates in the xy plane about z (radians).
     */
    public void rotate(float angle) {
        rotateZ(angle);
    }

    public void rotateX(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Temporaries are needed: if y were assigned first, the new y would feed into z.
        float ny = y * cos - z * sin;
        float nz = y * sin + z * cos;
        y = ny;
        z = nz;
    }

    public void rotateY(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float nx = x * cos + z * sin;
        float nz = -x * sin + z * cos;
        x = nx;
        z = nz;
    }

    public void rotateZ(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Example: (1,0,0) rotated by π/2 gives about (0,1,0), a counter-clockwise turn when
        // viewed down the z axis.
        float nx = x * cos - y * sin;
        float ny = x * sin + y * cos;
        x = nx;
        y = ny;
    }

    public void normalize() {
        float len = length();
        // A zero-length vector is left as is, avoiding the NaN that 0/0 would give.
        if (len != 0) {
            x /= len;
            y /= len;
            z /= len;
        }
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public static float dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
