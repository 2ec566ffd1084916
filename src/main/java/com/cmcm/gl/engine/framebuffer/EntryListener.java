/*
 * Callback that a cache entry invokes each time its texture is detached.
 */
package com.cmcm.gl.engine.framebuffer;

public interface EntryListener {
	void onRecycled();
}
