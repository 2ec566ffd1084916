/*
 * Reusable stack slot for a bound element; clear drops the reference before the slot goes back to
 * the pool.
 */
package com.cmcm.gl.engine.framebuffer;

class PooledHolder {
    public FrameBufferElement element;

    public PooledHolder(FrameBufferElement _element) {
        element = _element;
    }

    public void clear() {
        element = null;
    }
}
