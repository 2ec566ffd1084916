/*
 * Base for renderer items that work on a pooled Quad in a prepare step and a draw step, and carry
 * two flags, force matrix update and skip clip, that other code reads.
 */
package com.cmcm.gl.render;

import com.cmcm.gl.engine.clip.RenderFrame;
import com.cmcm.gl.engine.pooled.Quad;
import com.cmcm.gl.engine.texture.Texture;

public abstract class RenderItem {

	private boolean mForceUpdateMatrix;

	public boolean forceUpdateMatrix() {
		return mForceUpdateMatrix;
	}

	/**
	 * Hands the texture to the current RenderFrame; it is final, so subclasses cannot change how
	 * textures are queued.
	 */
	public final void prepareTexture(Texture obj) {
		RenderFrame.addDrawable(obj);
	}

	public void setForceUpdateMatrix(boolean updateMatrix) {
		this.mForceUpdateMatrix = updateMatrix;
	}

    public void setSkipClip(boolean skipClip) {
        this.mSkipClip = skipClip;
    }
    public boolean skipClip() {
        return mSkipClip;
    }
    private boolean mSkipClip;
	public abstract void prepare(Quad q);
	public abstract void draw(Quad q);
}
