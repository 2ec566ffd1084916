/*
 * Allocates direct native-order float buffers for size vertices of three floats each, plus
 * optional two-float texture coordinates. getRewoundVertexBuffer resets the position to 0 so reads
 * start at the first vertex.
 */
package com.cmcm.gl.engine.pool.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexBuffer {
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;

    public VertexBuffer(int size) {
        this(size, false);
    }

    public VertexBuffer(int size, boolean texture) {
        // Size 6 gives 72 bytes: 6 vertices of 3 floats at 4 bytes each.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(size * 3 * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.position(0);

        if (texture) {
            ByteBuffer byteBufCoord = ByteBuffer.allocateDirect(size * 2 * 4);
            byteBufCoord.order(ByteOrder.nativeOrder());
            texCoordBuffer = byteBufCoord.asFloatBuffer();
            texCoordBuffer.position(0);
        }
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public FloatBuffer getRewoundVertexBuffer() {
        vertexBuffer.position(0);
        return vertexBuffer;
    }
}
