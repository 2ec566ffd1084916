/*
 * Keeps a static stack of frames, each owning a ClipMap, a texture list and a cache-entry list
 * taken from pools, and sends the static add and clip calls to the frame on top. A frame opens
 * through beginFrame or pushFrame. It closes in popFrame, which marks its textures and entries as
 * used and queues it. disposePending later runs detach on each queued frame. releaseActiveFrames
 * must run before the first beginFrame or pushFrame, because it is what creates the active list.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.framebuffer.CacheEntry;
import com.cmcm.gl.engine.pooled.BaseNode;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.texture.Texture;

import java.util.ArrayList;

public class RenderFrame {
    /**
     * Top of activeFrames, or null once the last frame is popped. Every static add and clip method
     * dereferences it, so they all need an open frame.
     */
    private static RenderFrame currentFrame;
    /**
     * Stays null until the first releaseActiveFrames call creates it.
     */
    private static ArrayList activeFrames;
    /**
     * Frames that have been popped and attached but not yet detached.
     */
    private static ArrayList pendingFrames = new ArrayList();

    private static RenderFrameFactory renderFrameFactory = new RenderFrameFactory();
    private static ClipMapFactory clipMapFactory = new ClipMapFactory();
    private static DrawableListFactory drawableListFactory = new DrawableListFactory();
    private static UpdatableListFactory updatableListFactory = new UpdatableListFactory();
    private ReleaseListener releaseListener;

    public ClipMap clipMap;
    public DrawableList drawableList;
    public UpdatableList updatableList;

    public static void addUpdatable(CacheEntry cacheEntry) {
        currentFrame.updatableList.add(cacheEntry);
    }

    public static void addClip(BaseNode baseNode) {
        currentFrame.clipMap.addClip(baseNode);
    }

    /**
     * Clears the frame's ClipMap and returns its members and the frame to their pools. The frame
     * must still hold its ClipMap from acquire, since reset calls clear() on it.
     */
    public static void recycleFrame(RenderFrame frame) {
        frame.reset();
        renderFrameFactory.release(frame);
    }

    public static void addDrawable(Texture texture) {
        currentFrame.drawableList.add(texture);
    }

    public static void applyClip(BaseNode base) {
        currentFrame.clipMap.applyClip(base);
    }

    /**
     * Makes an already acquired frame current without taking new lists, as makeCurrent does.
     */
    public static void pushFrame(RenderFrame frame) {
        currentFrame = frame;
        activeFrames.add(currentFrame);
    }

    /**
     * Detaches each frame queued by attach, in queue order, then empties the queue.
     */
    public static void disposePending() {
        for (int i = 0; i < pendingFrames.size(); i++) {
            RenderFrame frame = (RenderFrame) pendingFrames.get(i);
            frame.detach();
        }
        pendingFrames.clear();
    }

    /**
     * Recycles every open frame and empties the stack; the first call only creates the list.
     */
    public static void releaseActiveFrames() {
        if (activeFrames != null) {
            for (int i = 0; i < activeFrames.size(); i++) {
                RenderFrame frame = (RenderFrame) activeFrames.get(i);
                recycleFrame(frame);
            }
            activeFrames.clear();
        } else {
            activeFrames = new ArrayList();
        }
    }

    public static void flushResources() {
        RenewableTexture.releaseAll();
    }

    public static void beginFrame() {
        // Takes a pooled frame, gives it fresh lists through acquire and puts it on top of the
        // stack.
        currentFrame = (RenderFrame) renderFrameFactory.obtain();
        currentFrame.acquire();
        activeFrames.add(currentFrame);
    }

    /**
     * Removes the top frame, makes the one below it current (or null when the stack is now empty),
     * then attaches the removed frame, which queues it for disposePending. With an empty stack,
     * the remove call throws.
     */
    public static RenderFrame popFrame() {
        RenderFrame prevFrame = (RenderFrame) activeFrames.remove(activeFrames.size() - 1);
        if (activeFrames.size() == 0) {
            currentFrame = null;
        } else {
            currentFrame = (RenderFrame) activeFrames.get(activeFrames.size() - 1);
        }
        prevFrame.attach();
        return prevFrame;
    }

    public static void endFrame() {
        popFrame();
    }

    /**
     * Only turns off the GL stencil test; the current frame's clip layers are kept.
     */
    public static void disableClip() {
        currentFrame.clipMap.disableStencil();
    }

    /**
     * Clears the ClipMap before pooling it, so it is reused with just a root layer; the listener
     * is dropped as well.
     */
    public void reset() {
        clipMap.clear();
        clipMapFactory.release(clipMap);
        drawableList.clear();
        drawableListFactory.release(drawableList);
        updatableList.clear();
        updatableListFactory.release(updatableList);
        clipMap = null;
        releaseListener = null;
    }

    public void setReleaseListener(ReleaseListener listener) {
        this.releaseListener = listener;
    }

    public void acquire() {
        clipMap = (ClipMap) clipMapFactory.obtain();
        this.drawableList = (DrawableList) drawableListFactory.obtain();
        this.updatableList = (UpdatableList) updatableListFactory.obtain();
    }

    /**
     * Marks every texture as used and refreshes every cache entry's timestamp, then queues this
     * frame for disposePending.
     */
    public void attach() {
        drawableList.drawAll();
        updatableList.updateAll();
        pendingFrames.add(this);
    }

    /**
     * Runs releaseAll on the entries and flushAll on the textures, emptying both lists, then
     * notifies the listener if one is set.
     */
    public void detach() {
        updatableList.releaseAll();
        drawableList.flushAll();

        if (releaseListener != null) {
            releaseListener.onRelease();
        }
    }

    /**
     * Pushes this frame and writes its clip layers into the freshly cleared stencil buffer, so the
     * applyClip calls that follow test against them.
     */
    public void makeCurrent() {
        pushFrame(this);
        clipMap.drawAllClips();
    }

    /**
     * endFrame pops whichever frame is on top, so this frame should be current. It is then
     * recycled, which releases its ClipMap and lists to the pools.
     */
    public void finish() {
        // mode 4 shows the clip layers in colour
        if (DebugOverlay.isEnabled()
                && DebugOverlay.mode == 4) {
            clipMap.drawColored();
        }

        endFrame();
        recycleFrame(this);
    }
}
