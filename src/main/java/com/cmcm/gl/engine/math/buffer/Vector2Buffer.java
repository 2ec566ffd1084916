/*
 * Stores two floats per vertex at fixed capacity. set extends count to the highest index plus one,
 * and every write sets the dirty flag that markUpdated clears.
 */
package com.cmcm.gl.engine.math.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Texture coordinates: u, v per vertex in a direct FloatBuffer.
 */
public class Vector2Buffer {
    private static final int STRIDE = 2;
    private final FloatBuffer buffer;
    private int count;
    private boolean dirty;

    public Vector2Buffer(int maxElements) {
        // Bytes = elements × 2 floats × 4 bytes, native order.
        buffer = ByteBuffer.allocateDirect(maxElements * STRIDE * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public int size() {
        return count;
    }

    public void add(float u, float v) {
        set(count, u, v);
    }

    public void set(int i, float u, float v) {
        buffer.put(i * STRIDE, u);
        buffer.put(i * STRIDE + 1, v);
        // A lower index never shrinks count.
        if (i >= count) {
            count = i + 1;
        }
        dirty = true;
    }

    public float getU(int i) {
        return buffer.get(i * STRIDE);
    }

    public float getV(int i) {
        return buffer.get(i * STRIDE + 1);
    }

    /**
     * Unlike set, setU and setV never extend count, so writing past size leaves size unchanged.
     */
    public void setU(int i, float f) {
        buffer.put(i * STRIDE, f);
        dirty = true;
    }

    public void setV(int i, float f) {
        buffer.put(i * STRIDE + 1, f);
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
