/*
 * Interface supplying a Bitmap on request; ProviderTexture uploads what getBitmap returns.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

/**
 * bitmap provider
 */
public abstract interface BitmapProvider {
    public abstract Bitmap getBitmap();
}
