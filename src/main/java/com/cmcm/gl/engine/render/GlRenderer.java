/*
 * Per-node draw logic for pooled BaseNodes. draw runs the layer clip test, updates the world
 * matrix from the render transform, calls prepare and sets visible from the layer flag. The
 * helpers bind the node's program, set face culling from visible, and turn clipping on and off
 * around a clipped node.
 */
package com.cmcm.gl.engine.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.clip.RenderFrame;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.pooled.BaseNode;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.transform.ClipHelper;
import com.cmcm.gl.engine.render2.RenderProperties;

public class GlRenderer implements Renderer {

    @Override
    public void drawNothing(int clipId, Recyclable item) {
    }

    @Override
    public void draw(int clipId, Recyclable item, RenderProperties renderProperties) {
        // item must be a BaseNode, or the cast throws.
        BaseNode node = (BaseNode) item;
        // calc layer clip
        node.recycled = ClipHelper.clipLayer(node, renderProperties);

        // outside the layer: keep the matrix dirty and skip
        if (!node.recycled) {
            // Marked dirty so the matrix is rebuilt when the node is next inside the layer.
            node.matrixDirty = true;
            return;
        }

        // recompute the world matrix
        if (renderProperties.needsUpdate || node.matrixDirty) {
            // worldMatrix = renderProperties.transform × localMatrix, recomputed only when the
            // properties need an update or the node is dirty.
            Matrix.multiplyMM(node.worldMatrix, 0, renderProperties.transform, 0, node.localMatrix, 0);
            node.matrixDirty = false;

            DebugOverlay.countVMatrix();
        }

        node.prepare();

        if (renderProperties.inLayer) {
            node.visible = true;
        } else {
            node.visible = false;
        }
    }

    public void begin(BaseNode node) {
        node.program.upload();
        node.program.bind(node);
    }

    public void applyCulling(BaseNode node) {
        if (!node.visible) {
            // Culling is on for nodes marked not visible; for visible nodes it is off, so both
            // faces draw.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        } else {
            DebugOverlay.count2Side();
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }
    }

    public void applyClip(BaseNode node) {
        if (node.clipped) {
            RenderFrame.applyClip(node);
        }
    }

    /**
     * Ends the clip begun by applyClip; both methods test clipped, so they pair up.
     */
    public void applyBlend(BaseNode node) {
        if (node.clipped) {
            RenderFrame.disableClip();
        }
    }

}
