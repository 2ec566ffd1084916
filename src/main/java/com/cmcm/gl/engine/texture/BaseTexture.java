/*
 * Minimal Texture that reports width, height and id straight from its TextureHandle, where an id
 * of 0 means no GL texture exists yet (isValid). The markUsed, update, updateMemory and
 * setListener hooks do nothing here and are left for subclasses to override.
 */
package com.cmcm.gl.engine.texture;

import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.math.TextureHandle;

public class BaseTexture implements Texture {
    /**
     * Subclasses pass this handle to TextureManager to upload into it and release it.
     */
    protected TextureHandle handle;

    public BaseTexture() {
        this.handle = new TextureHandle(0, true);
    }

    public BaseTexture(TextureHandle paramTextureHandle) {
        this.handle = paramTextureHandle;
    }

    public TextureHandle getHandle() {
        return this.handle;
    }

    @Override
    public int getHeight() {
        return this.handle.getHeight();
    }

    @Override
    public int getId2() {
        return this.handle.getId();
    }

    @Override
    public int getWidth() {
        return this.handle.getWidth();
    }

    public boolean isValid() {
        return this.handle.getId() != 0;
    }

    @Override
    public void setListener(Recyclable paramRecyclable) {
    }

    @Override
    public void update() {
    }

    @Override
    public void updateMemory() {
    }

    @Override
    public void markUsed() {
    }
}
