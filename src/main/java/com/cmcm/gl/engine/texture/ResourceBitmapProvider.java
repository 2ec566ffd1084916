/*
 * BitmapSource that loads one resource id through BitmapResourceLoader on each getBitmap call,
 * using the context of its owning ResourceLoaderTexture as read at call time.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;

/**
 * resource bitmap provider
 */
class ResourceBitmapProvider extends BitmapSource {
    final ResourceLoaderTexture owner;
    final int resourceId;

    ResourceBitmapProvider(ResourceLoaderTexture paramResourceLoaderTexture, int paramInt) {
        this.owner = paramResourceLoaderTexture;
        this.resourceId = paramInt;
    }

    @Override
    public Bitmap getBitmap() {
        return BitmapResourceLoader.loadBitmap(this.owner.context, this.resourceId);
    }
}
