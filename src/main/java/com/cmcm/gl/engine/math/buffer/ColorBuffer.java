/*
 * Stores four floats per vertex at fixed capacity. count is the highest index written plus one.
 * Every write sets dirty, and markUpdated clears it, so a caller can tell whether anything changed
 * since it last used the buffer.
 */
package com.cmcm.gl.engine.math.buffer;

import com.cmcm.gl.engine.math.Color2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex colours: r, g, b, a (0..255 scale) per vertex in a direct FloatBuffer.
 */
public class ColorBuffer {
    private static final int STRIDE = 4;
    private final FloatBuffer buffer;
    private int count;
    private boolean dirty;

    public ColorBuffer(int maxElements) {
        // Bytes = elements × 4 floats × 4 bytes. A direct buffer starts zeroed, and its native
        // order is what GL reads.
        buffer = ByteBuffer.allocateDirect(maxElements * STRIDE * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public int size() {
        return count;
    }

    public void add(float r, float g, float b, float a) {
        set(count, r, g, b, a);
    }

    public void set(int i, float r, float g, float b, float a) {
        int p = i * STRIDE;
        buffer.put(p, r);
        buffer.put(p + 1, g);
        buffer.put(p + 2, b);
        buffer.put(p + 3, a);
        // Writing below count never shrinks it; skipped indices keep their earlier contents.
        if (i >= count) {
            count = i + 1;
        }
        dirty = true;
    }

    /**
     * Writes the 0..255 integer components, not the normalised premultiplied rgba.
     */
    public void set(int i, Color2 color) {
        set(i, color.red, color.green, color.blue, color.alpha);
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
