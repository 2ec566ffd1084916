/*
 * Shared state of pooled drawable nodes: local and world 4x4 matrices, clip settings and the
 * visible flag that GlRenderer sets and reads.
 */
package com.cmcm.gl.engine.pooled;

import android.graphics.RectF;

import com.cmcm.gl.engine.mesh.MeshBuffer;

public abstract class BaseNode extends Recyclable {
    public float offsetX, offsetY;
    public float scale = 1.0f;
    public final float[] worldMatrix = new float[16];
    public float rotation = 0.0f;

    public int layer;
    // status
    public boolean visible;
    public boolean clipped = false;
    public RectF clipRect = new RectF();
    public RectF dirtyRect = new RectF();

    public MeshBuffer program;
    public final float[] localMatrix = new float[16];

    /**
     * Starts true so the first draw computes worldMatrix.
     */
    public boolean matrixDirty = true;
}
