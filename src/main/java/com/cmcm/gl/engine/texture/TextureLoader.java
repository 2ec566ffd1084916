/*
 * Presents a render node's layer through the Texture interface so it can be drawn like any other
 * texture. Its sizes come from whichever display list the node currently has active. A listener
 * can be attached and detached, and the Texture hooks for marking use, updating and memory
 * accounting do nothing here.
 */
package com.cmcm.gl.engine.texture;

import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render2.DisplayList;
import com.cmcm.gl.engine.render2.DrawCallbacks;
import com.cmcm.gl.engine.render2.RenderNode;

/**
 * Texture backed by the frame-buffer layer a view's render node draws into (drawn flipped).
 */
public class TextureLoader implements Texture {
    private final RenderNode node;
    private DrawCallbacks listener;

    public TextureLoader(RenderNode node) {
        this.node = node;
    }

    public void setListener(DrawCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Stops handing the layer's frames to the listener.
     */
    public void unregister() {
        listener = null;
    }

    @Override
    public int getId2() {
        return node.getRenderer().getBufferSize();
    }

    @Override
    public int getWidth() {
        // Returns 0 while the node has no active display list, so callers must handle an empty
        // size; getHeight behaves the same way.
        DisplayList list = node.getActiveList();
        return list == null ? 0 : list.getWidth();
    }

    @Override
    public int getHeight() {
        DisplayList list = node.getActiveList();
        return list == null ? 0 : list.getHeight();
    }

    @Override
    public void markUsed() {
    }

    /**
     * This overload ignores its argument; only the DrawCallbacks overload stores a listener.
     */
    @Override
    public void setListener(Recyclable item) {
    }

    @Override
    public void update() {
    }

    @Override
    public void updateMemory() {
    }
}
