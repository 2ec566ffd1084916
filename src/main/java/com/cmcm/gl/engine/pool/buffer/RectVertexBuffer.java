/*
 * Packs each rectangle as two triangles, six vertices of three floats, into a float array, and
 * copies it into the direct buffer on upload. Y values are negated, so y-down rect coordinates
 * become y-up vertices.
 */
package com.cmcm.gl.engine.pool.buffer;

import android.graphics.RectF;

public class RectVertexBuffer extends VertexBuffer {
    private int rectCount;
    private float[] vertices;

    public RectVertexBuffer(int rectCount) {
        // The parent is sized for six vertices per rect, and the array holds the matching 18
        // floats per rect.
        super(rectCount * 6);
        this.rectCount = rectCount;
        this.vertices = new float[3 * 6 * rectCount];
    }

    public void upload() {
        vertexBuffer.position(0);
        // Only positions are written. Afterwards the buffer position sits at the end of the data,
        // so callers read through getRewoundVertexBuffer.
        vertexBuffer.put(vertices);
    }

    public void setRect(int idx, RectF rect) {
        if (idx >= rectCount) {
            throw new IllegalArgumentException("index must be less than rectangle count: " + rectCount);
        }

        // Rect 2 starts at float 36. Its triangles are top-left, bottom-left, top-right, then
        // top-right, bottom-left, bottom-right.
        int startIdx = idx * 6 * 3;

        // top left
        vertices[startIdx] = rect.left;
        vertices[startIdx + 1] = -rect.top;
        vertices[startIdx + 2] = 0.0f;

        // bottom left
        vertices[startIdx + 3] = rect.left;
        vertices[startIdx + 4] = -rect.bottom;
        vertices[startIdx + 5] = 0.0f;

        // top right
        vertices[startIdx + 6] = rect.right;
        vertices[startIdx + 7] = -rect.top;
        vertices[startIdx + 8] = 0.0f;

        // top right
        vertices[startIdx + 9] = rect.right;
        vertices[startIdx + 10] = -rect.top;
        vertices[startIdx + 11] = 0.0f;

        // bottom left
        vertices[startIdx + 12] = rect.left;
        vertices[startIdx + 13] = -rect.bottom;
        vertices[startIdx + 14] = 0.0f;
        
        // bottom right
        vertices[startIdx + 15] = rect.right;
        vertices[startIdx + 16] = -rect.bottom;
        vertices[startIdx + 17] = 0.0f;
    }
}
