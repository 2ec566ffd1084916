/*
 * Holds one node's transform inputs (translation, rotation, scale, pivot, bounds, saved transform)
 * and the per-frame results derived from them. setSizeAndTransform turns the inputs into
 * modelMatrix and updates the clip translation. DisplayList.prepare then composes transform from
 * the parent's transform and this modelMatrix, and fills in alpha, culling and layer flags.
 * copyFrom and reset change only the inputs, so a setSize call is needed afterwards for
 * modelMatrix to reflect them.
 */
package com.cmcm.gl.engine.render2;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.matrix.MatrixUtils;
import com.cmcm.gl.engine.resource.Releasable;
import com.cmcm.gl.view.callbacks.HardwareDrawCallback;

public class RenderProperties implements Releasable {
    /**
     * One scratch matrix shared by every instance's setSizeAndTransform.
     */
    private static float[] sTempMatrix = new float[16];

    public RenderProperties parent;
    public float offsetX;
    public float offsetY;
    protected boolean transformed;

    RenderProperties() {
        this.elevation = 0.0f;
        translation = new Vector3();
        rotationVec = new Vector3();
        scale = new Vector3(1.0f, 1.0f, 1.0f);
        pivot = new Vector3();
        transform = new float[16];
        modelMatrix = new float[16];
        translationZ = 0.0f;
    }

    public void setSizeAndTransform(float width, float height) {
        DebugOverlay.countSMatrix();
        this.transformed = false;
        this.width = width;
        this.height = height;
        // Without an explicit pivot, rotation and scale happen about the centre; e.g. width 200
        // and height 100 give pivot (100, 50, 0).
        float pivotX = (isPivotEnabled()) ? pivot.x : width / 2f;
        float pivotY = (isPivotEnabled()) ? pivot.y : height / 2f;
        float pivotZ = (isPivotEnabled()) ? pivot.z : 0.0f;
        pivotZ *= scale.z;
        Matrix.setIdentityM(modelMatrix, 0);
        // Y is negated throughout, matching the -bounds.top offset applied below and the negation
        // undone in ClipBounds.setTranslation.
        MatrixUtils.translate(modelMatrix, translation.x, -translation.y, translation.z);
        MatrixUtils.translate(modelMatrix, pivotX, -pivotY, pivotZ);
        MatrixUtils.rotate(modelMatrix, rotationVec);
        // Only rotation, z translation or a saved transform mark the node transformed; x/y
        // translation and scale do not, and transformed feeds requiresLayer.
        if (rotationVec.x != 0 || rotationVec.y != 0 || rotationVec.z != 0 || translation.z != 0)
            this.transformed = true;
        MatrixUtils.scale(modelMatrix, scale.x, scale.y, scale.z);
        MatrixUtils.translate(modelMatrix, -pivotX, pivotY, -pivotZ / scale.z);
        if (useSavedTransform && savedTransform != null) {
            Matrix.multiplyMM(modelMatrix, 0, savedTransform, 0, modelMatrix, 0);
            this.transformed = true;
        }
        float[] tempMatrix = sTempMatrix;
        Matrix.setIdentityM(tempMatrix, 0);
        // The bounds offset is premultiplied, so it applies after every other transform.
        Matrix.translateM(tempMatrix, 0, bounds.left, -bounds.top, 0f);
        Matrix.multiplyMM(modelMatrix, 0, tempMatrix, 0, modelMatrix, 0);
        clip.setTranslation(modelMatrix);
        offsetX = 0;
        offsetY = 0;
        // needsUpdate makes the next DisplayList.prepare recompose transform for this node and
        // pass the update to its children.
        needsUpdate = true;
    }

    /**
     * Copies inputs but not width, height, the matrices or the dirty flags. The saved transform is
     * copied into this object's own array, which is allocated the first time it is needed.
     */
    public void copyFrom(RenderProperties src) {
        if (src.savedTransform != null) {
            if (savedTransform == null) {
                savedTransform = new float[16];
            }
            System.arraycopy(src.savedTransform, 0, savedTransform, 0, 16);
            this.useSavedTransform = true;
        } else {
            this.useSavedTransform = false;
        }
        this.elevation = src.elevation;
        translation.set(src.translation);
        rotationVec.set(src.rotationVec);
        scale.set(src.scale);
        pivot.set(src.pivot);
        this.baseAlpha = src.baseAlpha;
        bounds.left = src.bounds.left;
        bounds.top = src.bounds.top;
        bounds.right = src.bounds.right;
        bounds.bottom = src.bounds.bottom;
        this.overlayMode = src.overlayMode;
        this.pivotEnabled = src.pivotEnabled;
        this.translationZ = src.translationZ;
        this.offscreen = src.offscreen;
        this.drawCallback = src.drawCallback;
    }

    /**
     * A node that needs a layer disables culling for itself and its descendants in
     * DisplayList.prepare.
     */
    public boolean requiresLayer() {
        return offscreen || transformed;
    }

    /**
     * Sets an identity model matrix and zero clip translation, ignoring translation, rotation,
     * scale and bounds.
     */
    public void setSizeOnly(float width, float height) {
        this.transformed = false;
        this.width = width;
        this.height = height;
        Matrix.setIdentityM(modelMatrix, 0);
        clip.setTranslation(modelMatrix);
        needsUpdate = true;
    }

    public boolean isTransformed() {
        return transformed;
    }

    public void reset() {
        overlayMode = 0;
        this.elevation = 0;
        baseAlpha = 1.0f;
        this.translation.zero();
        this.rotationVec.zero();
        this.pivot.zero();
        this.scale.set(1.0f, 1.0f, 1.0f);
        this.bounds.setEmpty();
        this.dirty = true;
        this.dirtyChildren = true;
        // useSavedTransform is left as it is; setSizeAndTransform also checks savedTransform for
        // null, so clearing it is enough.
        this.savedTransform = null;
        translationZ = 0;
        offscreen = false;
        this.pivotEnabled = false;
        offsetX = 0;
        offsetY = 0;
        this.parent = null;
        this.drawCallback = null;
    }

    public void invalidate() {
        this.dirty = true;
    }

    public void invalidateAll() {
        this.dirty = true;
        this.dirtyChildren = true;
    }

    public boolean isPivotEnabled() {
        return pivotEnabled;
    }

    public void applyCulling() {
        // Changes global GL cull-face state, so it must be called for each node before that node
        // draws; with culling disabled both faces are drawn.
        if (disableCulling) {
            DebugOverlay.count2Side();
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        }
    }

    @Override
    public void release() {
    }

    public boolean dirty = true;
    public boolean dirtyChildren = true;
    public boolean disableCulling;
    public boolean inLayer;
    public boolean clipToBounds = false;
    /**
     * Effective alpha, written by DisplayList.prepare; baseAlpha holds this node's own value.
     */
    public float alpha = 1.0f;
    protected boolean useSavedTransform = false;
    protected float baseAlpha = 1.0f;

    protected float width;
    protected float height;
    protected RectF bounds = new RectF();
    public ClipBounds clip = new ClipBounds();
    protected float elevation = 0.0f;
    protected boolean pivotEnabled = false;
    protected int overlayMode = 0;
    protected boolean offscreen = false;
    protected float[] savedTransform;
    public boolean needsUpdate = false;
    protected Vector3 translation;
    protected Vector3 rotationVec;
    protected Vector3 scale;
    protected Vector3 pivot;
    /**
     * Parent transform times modelMatrix, filled in by DisplayList.applyTransform.
     */
    public float[] transform;
    protected float[] modelMatrix;
    protected float translationZ;
    protected HardwareDrawCallback drawCallback;
}
