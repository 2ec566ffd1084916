package com.cmcm.gl.engine.pooled;

import com.cmcm.gl.engine.math.collection.IndexList;
import com.cmcm.gl.engine.math.collection.VertexList;

public class Mesh extends Sprite {
    public VertexList vertices;
    public IndexList indices;

    private static MeshFactory pool4 = new MeshFactory();

    public Mesh() {
        vertices = new VertexList(16);
        indices = new IndexList(16);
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
