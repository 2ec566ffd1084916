/*
 * Holds a pooled, ordered list of RenderBinding draw operations for one RenderNode and drives its
 * per-frame render. prepare must run before draw each frame. It composes the node's transform from
 * the parent's, decides culling and visibility, decides whether an offscreen layer is used and
 * must be redrawn, and computes effective alpha. draw then reads those flags to replay the
 * bindings into the layer and composite it. Lists come from a static pool through obtain and go
 * back through recycleSelf, release or queueForRelease.
 */
package com.cmcm.gl.engine.render2;

import android.opengl.Matrix;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.assist.AssistBitmap;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.matrix.MatrixUtils;
import com.cmcm.gl.engine.resource.Releasable;
import com.cmcm.gl.engine.resource.ResourceRegistry;

import java.util.ArrayList;

public class DisplayList extends ArrayList implements Releasable {
    private static DisplayListPool sPool = new DisplayListPool();
    private static ArrayList sFreeList = new ArrayList();
    private static RenderProperties sTempProperties = new RenderProperties();
    private static int sIdCounter = 0;
    private RenderNode renderer;
    private int width;
    private int height;
    private int layer;
    private boolean visible;
    private boolean layerEnabled;
    private boolean drawable;
    private boolean recycled = false;

    DisplayList() {
        DebugOverlay.displayListCount++;
    }

    public static DisplayList obtain(RenderNode renderer) {
        DisplayList list = (DisplayList) sPool.obtain();
        list.recycled = false;
        list.setRenderer(renderer);
        // Each obtained list takes the next value of a static counter as its layer id, so ids keep
        // increasing across all lists.
        list.setLayer(sIdCounter);
        sIdCounter++;
        return list;
    }

    private static boolean releaseToPool(DisplayList list) {
        return !sPool.release(list);
    }

    /**
     * Builds root properties in one static object reused on every call, so the returned value is
     * overwritten by the next call. The transform translates by -verticalOff in y and then applies
     * the screen matrix; e.g. a surface height of 1920 and a list height of 1800 give verticalOff
     * 120 and clip bounds (0, 120, width, 1920).
     */
    public static RenderProperties prepareRootProperties(int width, int height) {
        float[] transform = sTempProperties.transform;
        Matrix.setIdentityM(transform, 0);
        int verticalOff = (GLEngine.getInstance().getRenderer().getRenderState().getHeight() - height);
        MatrixUtils.translate(transform, 0, -verticalOff, 0);
        Matrix.multiplyMM(transform, 0, MatrixConstants.screenMatrix, 0, transform, 0);
        sTempProperties.clip.setBounds(0, verticalOff, width, verticalOff + height);
        sTempProperties.clip.position[0] = 0;
        sTempProperties.clip.position[1] = verticalOff;
        sTempProperties.clip.scaleX = 1.0f;
        sTempProperties.clip.scaleY = 1.0f;
        return sTempProperties;
    }

    private void setRenderer(RenderNode renderer) {
        this.renderer = renderer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addOperation(RenderBinding operation) {
        add(operation);
    }

    public void draw(DrawCallbacks callback) {
        // Runs before the visibility check, so an unused layer is released even when this list is
        // skipped.
        this.renderer.renderer.releaseLayerIfUnused(renderer.displayProperties);
        if (!this.visible)
            return;
        if (this.layerEnabled && this.drawable) {
            this.renderer.renderer.beginFrame();
            if (callback != null)
                callback.onStart(width, height);
        }
        if (this.drawable) {
            for (int i = 0; i < size(); i++) {
                RenderBinding binding = (RenderBinding) get(i);
                // Each binding's item is passed to that binding's own renderer.
                binding.renderer.drawNothing(0, binding.item);
            }
            if (this.layerEnabled) {
                if (callback != null) {
                    // onDraw runs before releaseRenderState, so a callback that reads pixels, as
                    // BuildCacheCallback does, reads what the bindings just drew.
                    callback.onDraw(width, height);
                    this.renderer.renderer.releaseRenderState();
                    callback.onEnd(width, height);
                } else {
                    this.renderer.renderer.releaseRenderState();
                }
            }
        }
        // The layer is composited even when drawable is false, so a layer that needed no redraw is
        // shown with its previous content.
        if (this.layerEnabled)
            if (this.renderer.displayProperties.drawCallback != null) {
                int size = this.renderer.renderer.getBufferSize();
                this.renderer.displayProperties.drawCallback.onHardwareDraw(
                        this.renderer.displayProperties, size, width, height);
                DebugOverlay.countSizedCommand(AssistBitmap.tag, size, width, height);
            } else {
                this.renderer.renderer.drawLayer(this.renderer.displayProperties);
            }
    }

    public boolean intersectsClip(RenderProperties parent) {
        RenderProperties props = renderer.displayProperties;
        props.clip.computeClip(props, parent, width, height);
        return props.clip.intersects;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public int getLayer() {
        return layer;
    }

    /**
     * Returns whether the list is visible. Culling is disabled when the parent disabled it or this
     * node needs a layer, and then the clip test is skipped; inLayer likewise passes down from any
     * transformed ancestor. Effective alpha multiplies down the tree: a parent alpha of 0.5 and a
     * baseAlpha of 0.8 give 0.4, and a root gets 1.
     */
    public boolean prepare(RenderProperties parentProperties) {
        RenderProperties props = renderer.displayProperties;
        props.disableCulling = (parentProperties != null) ? parentProperties.disableCulling
                || props.requiresLayer() : props.requiresLayer();
        props.inLayer = (parentProperties != null) ? parentProperties.inLayer || props.isTransformed()
                : props.isTransformed();
        applyTransform(parentProperties);
        if (props.disableCulling)
            visible = true;
        else
            visible = intersectsClip(parentProperties);
        if (visible) {
            drawable = true;
            layerEnabled = NodeRenderer.needsOffscreen(props);
            if (layerEnabled) {
                // With a layer, bindings are replayed only if the renderer reports that a redraw
                // is needed, while the buffer is sized every frame either way.
                drawable = renderer.renderer.needsRedraw();
                renderer.renderer.prepareBuffer(width, height, props);
            }
            if (parentProperties != null) {
                props.alpha = parentProperties.alpha * props.baseAlpha;
            } else
                props.alpha = 1.0f;
        }
        return visible;
    }

    private void applyTransform(RenderProperties parentProperties) {
        RenderProperties props = renderer.displayProperties;
        if (parentProperties != null) {
            // Recomputes transform as parent.transform times modelMatrix only when the parent
            // changed, either side is marked for update, or the list now sits under a different
            // parent. Setting needsUpdate passes the change on to the children in their own
            // prepare; otherwise the flag is cleared so children can skip the multiply.
            if (parentProperties.needsUpdate || props.needsUpdate || props.parent != parentProperties) {
                props.needsUpdate = true;
                props.parent = parentProperties;
                float[] matrix = parentProperties.transform;
                Matrix.multiplyMM(props.transform, 0, matrix, 0, props.modelMatrix, 0);
                props.offsetX = 0;
                props.offsetY = 0;
                DebugOverlay.countMatrix();
            } else {
                props.needsUpdate = false;
            }
        } else {
            props.needsUpdate = false;
            float[] matrix = MatrixConstants.screenMatrix;
            Matrix.multiplyMM(props.transform, 0, matrix, 0, props.modelMatrix, 0);
            DebugOverlay.countMatrix();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isDrawable() {
        return drawable;
    }

    public boolean isLayerEnabled() {
        return layerEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void drawWithoutCallbacks() {
        draw(null);
    }

    public void recycleChildren() {
        for (int i = 0; i < size(); i++) {
            RenderBinding binding = (RenderBinding) get(i);
            binding.item.release();
            RenderBinding.recycle(binding);
        }
        clear();
    }

    /**
     * The recycled flag makes repeat calls do nothing. renderer is nulled, so prepare and draw
     * must not run again until obtain sets the list up again.
     */
    public void recycleSelf() {
        if (recycled)
            return;
        recycled = true;
        renderer = null;
        recycleChildren();
        DisplayList.releaseToPool(this);
    }

    /**
     * Hands the list to ResourceRegistry instead of recycling it at once.
     */
    public void queueForRelease() {
        ResourceRegistry.enqueue(this);
    }

    @Override
    public void release() {
        recycleSelf();
    }

    public RenderNode getRenderer() {
        return renderer;
    }
}
