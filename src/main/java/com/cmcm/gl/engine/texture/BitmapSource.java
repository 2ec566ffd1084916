/*
 * Abstract Bitmap supplier; ResourceLoaderTexture uploads its result as a cube texture.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

/**
 * bitmap source
 */
public abstract class BitmapSource {
    public abstract Bitmap getBitmap();
}
