/*
 * Manages one node's offscreen texture cache and optional blur pass. prepareBuffer sizes the cache
 * and registers it with RenderFrame. setRenderState must come before beginFrame, which binds the
 * cache texture as the target and makes that frame current. releaseRenderState finishes the frame
 * and pops the binding, and drawLayer later draws the cached texture. drawLayer uses the blur
 * effect when elevation is nonzero and a plain layer draw otherwise, while needsRedraw tells
 * callers when the cache must be rendered again.
 */
package com.cmcm.gl.engine.render2;

import com.cmcm.gl.engine.assist.AssistBitmap;
import com.cmcm.gl.engine.clip.RenderFrame;
import com.cmcm.gl.engine.effect.blur.BlurEffect;
import com.cmcm.gl.engine.framebuffer.CacheEntry;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;

public class NodeRenderer {
    private CacheEntry cache;
    private RenderFrame renderFrame;
    private boolean dirty = false;
    private RenderNode owner;
    private BlurEffect blurEffect;

    public NodeRenderer(RenderNode renderNode) {
        this.owner = renderNode;
    }

    /**
     * Overlay mode 2 or any nonzero elevation sends the node through the cached texture instead of
     * drawing directly.
     */
    public static boolean needsOffscreen(RenderProperties displayProperties) {
        return displayProperties.overlayMode == 2 || displayProperties.elevation != 0.0f;
    }

    /**
     * Returns true whenever elevation is 0, no blur effect exists yet, or the cache has no
     * texture. Only when all three are present does the blur effect decide for the current
     * elevation.
     */
    private boolean needsBlurUpdate(RenderProperties displayProperties) {
        if (displayProperties.elevation == 0.0f || this.blurEffect == null || this.cache.getTexture() == null) {
            return true;
        }
        return this.blurEffect.needsUpdate(displayProperties.elevation);
    }

    private void bindBuffer() {
        FrameBufferManager.pushAndClear(this.cache.getTexture());
    }

    private void unbindBuffer() {
        FrameBufferManager.pop();
    }

    public void release() {
        if (this.cache != null) {
            this.cache.recycle();
            this.cache = null;
        }
        if (this.blurEffect != null) {
            BlurEffect.release(this.blurEffect);
            this.blurEffect = null;
        }
        this.owner = null;
    }

    /**
     * Creates the cache on first use, or recycles and resizes it when width or height changed; the
     * same size keeps the existing cache. The cache is registered with RenderFrame on every call,
     * not only when it is created.
     */
    public void prepareBuffer(int width, int height, RenderProperties displayProperties) {
        if (this.cache == null) {
            this.cache = new CacheEntry();
            this.cache.setSize(width, height);
        } else if (this.cache.getWidth() != width || this.cache.getHeight() != height) {
            this.cache.recycle();
            this.cache.setSize(width, height);
        }
        RenderFrame.addUpdatable(this.cache);
    }

    public void setRenderState(RenderFrame renderFrame) {
        this.renderFrame = renderFrame;
    }

    public RenderNode getOwner() {
        return this.owner;
    }

    /**
     * Drops the blur effect once elevation is back to 0, so a later nonzero elevation makes
     * drawLayer build and bind a fresh one.
     */
    public void releaseLayerIfUnused(RenderProperties displayProperties) {
        if (this.blurEffect != null && displayProperties.elevation == 0.0f) {
            BlurEffect.release(this.blurEffect);
            this.blurEffect = null;
        }
    }

    public void finishBuffer() {
        if (this.cache != null) {
            this.cache.refreshTimestamp();
        }
    }

    /**
     * The plain path reads the cache width and height, so prepareBuffer must have created the
     * cache. The blur effect is fetched, bound to the cache and marked dirty only once; later
     * frames only update its progress from the elevation.
     */
    public void drawLayer(RenderProperties displayProperties) {
        if (displayProperties.elevation != 0.0f) {
            if (this.blurEffect == null) {
                this.blurEffect = BlurEffect.getInstance();
                this.blurEffect.setSource(this.cache);
                this.blurEffect.markDirty();
            }
            this.blurEffect.setProgress(displayProperties.elevation);
            this.blurEffect.draw(displayProperties);
            return;
        }
        AssistBitmap.drawLayer(displayProperties, getBufferSize(), this.cache.getWidth(), this.cache.getHeight());
    }

    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Returns the texture id of the cache, or 0 when there is no cache or no texture; drawLayer
     * passes this id to the plain layer draw.
     */
    public int getBufferSize() {
        if (this.cache == null || this.cache.getTexture() == null) {
            return 0;
        }
        return this.cache.getTexture().getTextureId();
    }

    /**
     * A redraw is needed after markDirty, when no cache or texture exists yet, or when elevation
     * is nonzero but no blur effect has been made.
     */
    public boolean needsRedraw() {
        return this.dirty || this.cache == null || this.cache.getTexture() == null || (this.blurEffect == null && this.owner.getDisplayProperties().elevation != 0.0f);
    }

    /**
     * Uses renderFrame, so setRenderState must have run first. dirty is cleared before drawing, so
     * a markDirty that arrives while the frame is drawn triggers another redraw.
     */
    public void beginFrame() {
        bindBuffer();
        this.dirty = false;
        this.renderFrame.makeCurrent();
    }

    /**
     * Reverses beginFrame. The frame is finished while the buffer is still bound, then the binding
     * is popped and the frame reference dropped.
     */
    public void releaseRenderState() {
        this.renderFrame.finish();
        unbindBuffer();
        this.renderFrame = null;
    }
}
