/*
 * Records one pair of depth and stencil renderbuffer ids for a given size, plus the framebuffer
 * elements sharing them. Instances come from and return to FrameBufferCache's pool, and reset
 * wipes ids, size and attachments.
 */
package com.cmcm.gl.engine.framebuffer;

import java.util.ArrayList;

public class BufferEntry {
    int stencilId = 0;
    int depthId = 0;
    int width ;
    int height ;

    public ArrayList attachedElements= new ArrayList<FrameBufferElement>();

    public static void recycle(BufferEntry entry) {
        FrameBufferCache.entryPool.release(entry);
    }

    public static BufferEntry obtain() {
        return (BufferEntry) FrameBufferCache.entryPool.obtain();
    }

    public void attach(FrameBufferElement frameBuffer) {
        attachedElements.add(frameBuffer);
    }

    /**
     * True once every attached element has detached, which is when FrameBufferCache deletes the
     * renderbuffers.
     */
    public boolean isUnused() {
        return attachedElements.isEmpty();
    }

    public void reset() {
        width = 0;
        height = 0;
        stencilId = 0;
        depthId = 0;
        attachedElements.clear();
    }

    public void detach(FrameBufferElement frameBuffer) {
        attachedElements.remove(frameBuffer);
    }
}
