/*
 * Builds and applies stencil-buffer clipping for one render frame. Nodes are sorted into ClipLayer
 * entries, each with its own stencil value, and those values are written into the stencil buffer
 * so that later draws keep only the pixels carrying a node's value. addClip files a node into a
 * layer ahead of drawing, drawAllClips clears the stencil buffer and writes every layer's rects,
 * and applyClip then sets the equality test for one node. After disable(), applyClip switches to
 * drawClip, which files a single node and writes its rect to the stencil buffer at once.
 */
package com.cmcm.gl.engine.clip;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.pool.buffer.RectVertexBuffer;
import com.cmcm.gl.engine.layer.ClipLayer;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.mesh.GridMesh;
import com.cmcm.gl.engine.mesh.SharedMeshes;
import com.cmcm.gl.engine.transform.MatrixUtil;
import com.cmcm.gl.engine.pooled.BaseNode;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;
import com.cmcm.gl.engine.shader.ShaderHelper;

import java.util.ArrayList;

public class ClipMap {
    /**
     * Label passed to every GL error check here, so any thrown message starts with it.
     */
    private final static String CLIP_TAG = "clipMap";
    /**
     * Shared by every ClipMap: layers come from here in resetToRoot and pushNode, and go back here
     * in clear().
     */
    private static ClipNodeFactory nodePool = new ClipNodeFactory();
    // Colours used to visualise the stencil layers
    public static int[] palette = new int[] {
            1157575526, 1157588531, 1156954112, 1154285363,
            1147600691, 1144258508, 1144245503, 1144219391,
            1140862648, 1154233343,
    };
    /**
     * Scratch vertex buffer shared by all ClipMap instances. drawAllClips and drawColored refill
     * it from slot 0 for each layer, so it holds one layer's rects at a time.
     */
    private static RectVertexBuffer rectBuffer = new RectVertexBuffer(50);

    /**
     * Wraps the index with modulo, so stencil values beyond the table reuse its colours; with ten
     * entries, value 15 picks entry 5. A negative index gives a negative remainder and an
     * out-of-bounds exception.
     */
    public static int paletteColor(int index) {
        return palette[index % palette.length];
    }

    /**
     * Most recently created layer. pushNode replaces it, and drawClip and addClip put a node here
     * when no earlier layer accepts it.
     */
    private ClipLayer currentNode;
    /**
     * Stencil value of the newest layer, 2^n - 1 for n layers (1, 3, 7, 15...). applyClip and
     * drawClip use it as the compare mask, so every layer's bits take part in the equality test.
     */
    private int stencilLevel = 1;
    /**
     * False after disable(). addClip and drawAllClips then do nothing and applyClip falls back to
     * drawClip; only resetToRoot sets it back to true.
     */
    private boolean enabled = true;

    /**
     * Scratch colour shared by all instances and set again before each layer in drawColored.
     */
    private static Color2 colorState = new Color2();
    /**
     * Layers in creation order, with index 0 the root from resetToRoot. The list is never empty
     * after construction or clear().
     */
    private ArrayList nodes = new ArrayList();

    public ClipMap() {
        // Starts with a root layer, so drawClip and addClip always have at least one layer to
        // test.
        resetToRoot();
    }

    /**
     * Takes one layer from the pool as the root, with stencil value 1, and re-enables clipping.
     * Callers must have emptied nodes first, or the root lands after the old layers.
     */
    private void resetToRoot() {
        currentNode = (ClipLayer) nodePool.obtain();
        nodes.add(currentNode);
        stencilLevel = 1;
        currentNode.setStencilValue(stencilLevel);
        enabled = true;
    }

    /**
     * Appends a new layer and gives it 2^size - 1, computed after the add: the second layer gets
     * 2^2 - 1 = 3 and the third gets 7, each value setting one more low bit. From the 31st layer
     * on, the double-to-int cast saturates and the values leave this pattern.
     */
    private void pushNode() {
        currentNode = (ClipLayer) nodePool.obtain();
        nodes.add(currentNode);
        stencilLevel = (int) Math.pow(2, nodes.size()) - 1;
        currentNode.setStencilValue(stencilLevel);
    }

    /**
     * Releases every layer and returns it to the pool, then rebuilds a single root. Through
     * resetToRoot this also sets enabled back to true.
     */
    public void clear() {
        for (int i = 0; i < nodes.size(); i++) {
            ClipLayer clipLayer = (ClipLayer) nodes.get(i);
            clipLayer.release();
            nodePool.release(clipLayer);
        }
        nodes.clear();
        resetToRoot();
    }

    /**
     * Sets the stencil test for drawing node: pixels pass only where the stored value, masked by
     * stencilLevel, equals node.layer. This relies on addClip having set node.layer and on
     * drawAllClips having written the layers. When clipping is disabled, the node's own rect is
     * written instead through drawClip.
     */
    public void applyClip(BaseNode node) {
        if (isEnabled()) {
            // Throws on any GL error left by earlier calls, before the stencil state changes.
            ShaderHelper.assertGlError(CLIP_TAG);
            GLES20.glEnable(GLES20.GL_STENCIL_TEST);
            GLES20.glStencilFunc(GLES20.GL_EQUAL, node.layer, stencilLevel);
            // KEEP on every outcome leaves the stencil buffer unchanged while the node draws.
            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
            DebugOverlay.countClip();
            ShaderHelper.assertGlError(CLIP_TAG);
        } else {
            drawClip(node);
        }
    }

    /**
     * Only switches off the GL stencil test; the layers and the enabled flag stay as they are.
     */
    public void disableStencil() {
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    }

    /**
     * Scratch matrix shared by all instances; drawClip overwrites it for each node.
     */
    private static float[] transformMatrix = new float[16];

    /**
     * Files the node into the first layer whose covers() is false for its dirty rect, or into a
     * new layer when none is, and stores that layer's stencil value in node.layer. It then draws
     * the clip rect into the stencil buffer at once and leaves the equality test set for the node.
     */
    public void drawClip(BaseNode node) {
        boolean added = false;
        for (int i = 0; i < nodes.size(); i++) {
            ClipLayer clipLayer = (ClipLayer) nodes.get(i);
            if (!clipLayer.covers(node.dirtyRect)) {
                added = true;
                clipLayer.addRect(node.clipRect);
                node.layer = clipLayer.getStencilValue();
                break;
            }
        }
        if (!added) {
            pushNode();
            currentNode.addRect(node.clipRect);
            node.layer = currentNode.getStencilValue();
        }

        ShaderHelper.assertGlError(CLIP_TAG);
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);


        ShaderProgram program = ShaderRegistry.COLOR;
        GridMesh mesh = SharedMeshes.unitQuad;

        // GL_NEVER makes every fragment fail the stencil test, so no colour is written, and the
        // fail op REPLACE stores node.layer in the stencil buffer across the clip rect.
        GLES20.glStencilFunc(GLES20.GL_NEVER, node.layer, node.layer);
        GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);

        program.bind();
        mesh.upload();

        ShaderHelper.assertGlError(CLIP_TAG);
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        // Builds the transform for the shared unit quad from the edges of the node's clip rect.
        MatrixUtil.setOrthoMatrix(transformMatrix,
                node.clipRect.left, node.clipRect.top, node.clipRect.right, node.clipRect.bottom);

        MatrixUtil.applyMvpMatrix(transformMatrix, program);

        // The attribute pointer keeps the VBO bound at the time of this call, so unbinding
        // GL_ARRAY_BUFFER right after does not affect the draw. The index buffer, however, must
        // stay bound until glDrawElements has run.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.getVertexVbo());
        GLES20.glEnableVertexAttribArray(program.maPositionHandle);
        GLES20.glVertexAttribPointer(program.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.getIndexVbo());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getIndexLimit(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        ShaderHelper.assertGlError(CLIP_TAG);

        GLES20.glDisableVertexAttribArray(program.maPositionHandle);


        // Restores the same test that applyClip sets, so the node's following draws are clipped to
        // the rect just written.
        GLES20.glStencilFunc(GLES20.GL_EQUAL, node.layer, stencilLevel);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
        DebugOverlay.countClip();
        ShaderHelper.assertGlError(CLIP_TAG);
    }

    /**
     * Clears the stencil buffer to 0 even when clipping is disabled, then writes each non-empty
     * layer's rects with that layer's stencil value. Layers are drawn in list order, so where
     * rects of two layers overlap, the later layer's value stays. The stencil test is off again on
     * return, and applyClip turns it back on.
     */
    public void drawAllClips() {
        ShaderHelper.assertGlError(CLIP_TAG);
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);

        if (!enabled) {
            return;
        }
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);

        for (int layer = 0; layer < nodes.size(); layer++) {
            ClipLayer clipLayer = (ClipLayer) nodes.get(layer);
            ArrayList rects = clipLayer.getRects();

            // An empty layer, such as a fresh root, is skipped, which saves an upload and a
            // zero-vertex draw.
            if (rects.size() == 0) {
                continue;
            }

            // Rects are written from slot 0 for every layer, so the buffer holds only this layer's
            // rects when it is drawn.
            for (int i = 0; i < rects.size(); i++) {
                RectF rectF = (RectF) rects.get(i);
                rectBuffer.setRect(i, rectF);
            }
            rectBuffer.upload();

            ShaderProgram program = ShaderRegistry.COLOR;

            GLES20.glStencilFunc(GLES20.GL_NEVER, clipLayer.getStencilValue(), clipLayer.getStencilValue());
            GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);

            program.bind();

            ShaderHelper.assertGlError(CLIP_TAG);
            GLES20.glEnable(GLES20.GL_CULL_FACE);

            GLES20.glUniformMatrix4fv(program.muMVPMatrixHandle, 1, false, MatrixConstants.screenMatrix, 0);

            GLES20.glEnableVertexAttribArray(program.maPositionHandle);
            GLES20.glVertexAttribPointer(program.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, rectBuffer.getRewoundVertexBuffer());
            // Six vertices per rect, two triangles each, so 4 rects draw 24 vertices.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rects.size() * 6);
            GLES20.glDisableVertexAttribArray(program.maPositionHandle);

            // Reports this layer's rect count along with any GL error from its draw.
            ShaderHelper.assertGlError(CLIP_TAG, rects.size(), 0);
        }
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    }
    /**
     * Files the node into a layer ahead of drawing by asking each layer in order through
     * checkRect. A result of 0 places the node there and sets node.layer, 2 turns stencil clipping
     * off for the whole map, and any other result moves on to the next layer. If no layer accepts
     * the node, a new layer is pushed; nothing happens once clipping is disabled.
     */
    public void addClip(BaseNode node) {
        if (!enabled) {
            return;
        }

        boolean added = false;
        for (int i = 0; i < nodes.size(); i++) {
            ClipLayer clipLayer = (ClipLayer) nodes.get(i);
            int clipResult = clipLayer.checkRect(node.dirtyRect, node.clipRect);

            // 0: the rect goes into this layer, 2: stencil clipping has to be turned off
            switch (clipResult) {
                case 0:
                    added = true;
                    clipLayer.addRect(node.dirtyRect, node.clipRect);
                    node.layer = clipLayer.getStencilValue();
                    break;
                // disable() clears the layers and leaves node.layer unset. The loop must stop here
                // because nodes now holds only a fresh root.
                case 2:
                    disable();
                    added = true;
                    break;
            }

            if (added) {
                break;
            }
        }
        if (!added) {
            pushNode();
            currentNode.addRect(node.dirtyRect, node.clipRect);
            node.layer = currentNode.getStencilValue();
        }
    }

    /**
     * Debug view that fills each layer's rects with a palette colour chosen by its stencil value
     * (value 3 picks entry 3), without touching the stencil state. Unlike drawAllClips, it does
     * not skip empty layers; they still upload and draw zero vertices.
     */
    public void drawColored() {
        if (!enabled) {
            return;
        }
        for (int layer = 0; layer < nodes.size(); layer++) {
            ClipLayer clipLayer = (ClipLayer) nodes.get(layer);
            ArrayList rects = clipLayer.getRects();
            for (int i = 0; i < rects.size(); i++) {
                RectF rectf = (RectF) rects.get(i);
                rectBuffer.setRect(i, rectf);
            }
            rectBuffer.upload();

            ShaderProgram program = ShaderRegistry.COLOR;
            program.bind();

            colorState.setColor(paletteColor(clipLayer.getStencilValue()));
            program.uniformColor(colorState.rgba);

            GLES20.glEnable(GLES20.GL_CULL_FACE);

            GLES20.glUniformMatrix4fv(program.muMVPMatrixHandle, 1, false, MatrixConstants.screenMatrix, 0);

            GLES20.glEnableVertexAttribArray(program.maPositionHandle);
            GLES20.glVertexAttribPointer(program.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, rectBuffer.getRewoundVertexBuffer());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rects.size() * 6);
            GLES20.glDisableVertexAttribArray(program.maPositionHandle);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The order matters: clear() ends by setting enabled to true, so the flag must be set to false
     * after it.
     */
    public void disable() {
        clear();
        enabled = false;
    }
}
