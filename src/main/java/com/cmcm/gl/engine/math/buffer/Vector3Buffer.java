/*
 * Stores three floats per vertex at fixed capacity. set and its aliases extend count to the
 * highest index plus one; setX, setY and setZ change one coordinate without touching count. Every
 * write sets dirty, which markUpdated clears.
 */
package com.cmcm.gl.engine.math.buffer;

import com.cmcm.gl.engine.math.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Positions or normals: x, y, z per vertex in a direct FloatBuffer.
 */
public class Vector3Buffer {
    private static final int STRIDE = 3;
    private final FloatBuffer buffer;
    private int count;
    private boolean dirty;

    public Vector3Buffer(int maxElements) {
        // Bytes = elements × 3 floats × 4 bytes, native order.
        buffer = ByteBuffer.allocateDirect(maxElements * STRIDE * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public int size() {
        return count;
    }

    public void add(float x, float y, float z) {
        set(count, x, y, z);
    }

    public void set(int i, float x, float y, float z) {
        int p = i * STRIDE;
        buffer.put(p, x);
        buffer.put(p + 1, y);
        buffer.put(p + 2, z);
        // A lower index never shrinks count; skipped vertices keep their earlier contents.
        if (i >= count) {
            count = i + 1;
        }
        dirty = true;
    }

    public void set(int i, Vector3 v) {
        set(i, v.x, v.y, v.z);
    }

    public void setXYZ(int i, float x, float y, float z) {
        set(i, x, y, z);
    }

    /**
     * Returns a new Vector3 holding the values, so changes to it are not written back; use
     * setVertex for that.
     */
    public Vector3 getVertex(int i) {
        int p = i * STRIDE;
        return new Vector3(buffer.get(p), buffer.get(p + 1), buffer.get(p + 2));
    }

    public void setVertex(int i, Vector3 v) {
        set(i, v.x, v.y, v.z);
    }

    public float getX(int i) {
        return buffer.get(i * STRIDE);
    }

    public float getY(int i) {
        return buffer.get(i * STRIDE + 1);
    }

    public float getZ(int i) {
        return buffer.get(i * STRIDE + 2);
    }

    /**
     * Does not extend count, so writing past size leaves it unchanged.
     */
    public void setX(int i, float f) {
        buffer.put(i * STRIDE, f);
        dirty = true;
    }

    public void setY(int i, float f) {
        buffer.put(i * STRIDE + 1, f);
        dirty = true;
    }

    public void setZ(int i, float f) {
        buffer.put(i * STRIDE + 2, f);
        dirty = true;
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markUpdated() {
        dirty = false;
    }
}
