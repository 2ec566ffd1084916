/*
 * Tracks one framebuffer cache slot: its size, byte cost, age, priority and the element it owns.
 * acquire obtains an element once, registers the entry with FrameBufferManager, and then trims
 * memory. detachTexture and recycle give the element up, unregister the entry and notify the
 * listener.
 */
package com.cmcm.gl.engine.framebuffer;

import com.cmcm.gl.engine.renderer.EngineRenderer;

public class CacheEntry {
	private FrameBufferElement texture;
	private int width, height;
	private int byteSize;
	private EntryListener listener;

	public int priority;
	public long timestamp;

	public FrameBufferElement getTexture() {
		return texture;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Four bytes per pixel, so 100 by 50 gives 20000.
		this.byteSize = width * height * 4;
	}

	public void setListener(EntryListener listener) {
		this.listener = listener;
	}

	public int getByteSize() {
		return byteSize;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void refreshTimestamp() {
		priority = EngineRenderer.getEngineMode();
		timestamp = EngineRenderer.getFrameStartTime();
	}

	public void acquire() {
		if (texture == null) {
			texture = FrameBufferManager.obtainElement(width, height);
			FrameBufferManager.addBuffer(this);
		}
		// Trimming runs on every call, even when the element was already held.
		FrameBufferManager.trimToMemory();
	}

	public void recycle() {
		if (texture != null) {
			FrameBufferManager.destroyElement(detachTexture());
		}
	}

	/**
	 * This unregisters the entry and notifies the listener even when no element was held,
	 * returning null in that case.
	 */
	public FrameBufferElement detachTexture() {
		FrameBufferElement tex = texture;
		texture = null;
		
		FrameBufferManager.removeBuffer(this);
		
		if (listener != null) {
			listener.onRecycled();
		}

		return tex;
	}
}
