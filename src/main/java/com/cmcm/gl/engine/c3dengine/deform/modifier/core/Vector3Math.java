/*
 * Represents points and rotations as quaternions stored as w plus x, y, z. create makes a point
 * with w 0 and axisAngle builds a rotation. rotate applies it as q times p times the conjugate of
 * q, using the Hamilton product in multiply.
 */
package com.cmcm.gl.engine.c3dengine.deform.modifier.core;

/**
 * Quaternion helper: points as pure quaternions, rotations as unit quaternions.
 */
public class Vector3Math {
    public float x;
    public float y;
    public float z;
    public float w;

    private Vector3Math(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector3Math create(float x, float y, float z) {
        return new Vector3Math(0, x, y, z);
    }

    /**
     * Rotation by angle (radians) about the axis (x, y, z).
     */
    public static Vector3Math axisAngle(float x, float y, float z, float angle) {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        // The axis is normalised by dividing by its length; a zero-length axis gives s 0 instead
        // of a division by zero.
        float s = length == 0 ? 0 : (float) Math.sin(angle / 2) / length;
        // Example: axis (0, 0, 2) and angle pi/2 give about (0.707, 0, 0, 0.707), which rotates
        // (1, 0, 0) to (0, 1, 0).
        return new Vector3Math((float) Math.cos(angle / 2), x * s, y * s, z * s);
    }

    private static Vector3Math multiply(Vector3Math a, Vector3Math b) {
        return new Vector3Math(
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z,
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w);
    }

    /**
     * The point p rotated by q.
     */
    public static Vector3Math rotate(Vector3Math q, Vector3Math p) {
        Vector3Math conjugate = new Vector3Math(q.w, -q.x, -q.y, -q.z);
        return multiply(multiply(q, p), conjugate);
    }
}
