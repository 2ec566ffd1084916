/*
 * Sprite that holds vertex and index buffers, pooled through MeshFactory by way of obtain4,
 * recycle and release.
 */
package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.math.buffer.Vector2Buffer;
import com.cmcm.gl.engine.math.buffer.Vector3Buffer;

public class Mesh extends Sprite {
    public Vector3Buffer vertices;
    public Vector2Buffer indices;
    public int vertexCount;

    private static MeshFactory pool4 = new MeshFactory();

    /**
     * The buffers are kept across recycling, because reset clears neither them nor vertexCount.
     */
    public Mesh() {
        vertices = new Vector3Buffer(16);
        indices = new Vector2Buffer(16);
    }

    public static void recycle(Mesh item) {
        item.reset();
        pool4.release(item);
    }

    public static Mesh obtain4() {
        return (Mesh) pool4.obtain();
    }

    @Override
    public void release() {
        recycle(this);
    }
}
