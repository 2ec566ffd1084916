/*
 * A growing list of triangle indices in a direct ShortBuffer. After every add, the limit is 3 ×
 * the triangle count and the position is 0.
 */
package com.cmcm.gl.engine.math.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Growing triangle index list; the buffer's limit is 3 x the triangle count.
 */
public class ShortIndexBuffer {
    private ShortBuffer buffer;
    private int count;

    public ShortIndexBuffer(int triangles) {
        // At least one triangle, so the capacity is never 0; a capacity of 0 would stay 0 when
        // doubled.
        buffer = allocate(Math.max(1, triangles) * 3);
        buffer.limit(0);
    }

    private static ShortBuffer allocate(int shorts) {
        return ByteBuffer.allocateDirect(shorts * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    public int size() {
        return count;
    }

    public void addTriangle(short a, short b, short c) {
        int p = count * 3;
        if (p + 3 > buffer.capacity()) {
            // Doubling: starting at 3 shorts, the second triangle needs 6, so the buffer grows to
            // 6.
            ShortBuffer grown = allocate(buffer.capacity() * 2);
            buffer.position(0);
            buffer.limit(p);
            // Copies only the p shorts already written, as the limit was set to p.
            grown.put(buffer);
            buffer = grown;
        }
        buffer.limit(p + 3);
        buffer.put(p, a);
        buffer.put(p + 1, b);
        buffer.put(p + 2, c);
        count++;
        buffer.position(0);
    }

    public ShortBuffer getBuffer() {
        return buffer;
    }
}
