package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

/**
 * get bitmap from source
 */
public abstract class TextureSource {
    /**
     * Does nothing by default. AsyncBitmapTexture calls it after uploading so a source can drop
     * its bitmap.
     */
    public void clear() {
    }

    /**
     * get bitmap
     */
    public abstract Bitmap getBitmap();
}
