/*
 * Uploads a bitmap handed to setBitmap once, on the next update(), then drops its reference so the
 * same pixels are not sent again. An existing GL texture is released before the new upload, and
 * onReleased is a no-op hook run after each upload.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.math.TextureHandle;

/**
 * bitmap texture
 */
public class BitmapTexture extends BaseTexture {
    private Bitmap bitmap;

    public BitmapTexture() {
    }

    public BitmapTexture(TextureHandle paramTextureHandle) {
        super(paramTextureHandle);
    }

    private void updateSize() {
        this.handle.setSize(this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    @Override
    public void update() {
        if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
            if (this.handle.getId() != 0) {
                TextureManager.release(this.handle);
            }
            TextureManager.uploadBitmap(this.handle, this.bitmap, true);
            this.bitmap = null;
            onReleased();
        }
    }

    public void onReleased() {
    }

    /**
     * The bitmap must be non-null, because its size is copied into the handle at once.
     */
    public void setBitmap(Bitmap paramBitmap) {
        this.bitmap = paramBitmap;
        updateSize();
    }

    public boolean hasBitmap() {
        return this.bitmap != null;
    }
}
