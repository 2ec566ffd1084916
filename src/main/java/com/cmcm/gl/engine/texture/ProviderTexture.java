/*
 * Uploads the bitmap of the most recently set BitmapProvider: setProvider only records it, and
 * update() uploads when no GL texture exists or the provider has changed. currentProvider advances
 * only after a non-null bitmap has been uploaded, so a provider that returns null is asked again
 * on every update.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.math.TextureHandle;

/**
 * provider texture
 */
public class ProviderTexture extends RenewableTexture {
    private BitmapProvider currentProvider;
    private BitmapProvider pendingProvider;
    /**
     * When true, each bitmap is recycled right after upload, so providers must hand out bitmaps
     * that may be discarded.
     */
    private boolean recycleOnUpload;

    public ProviderTexture() {
        super(2, new TextureHandle(0, true));
        this.currentProvider = null;
        this.pendingProvider = null;
        this.recycleOnUpload = false;
    }

    public ProviderTexture(boolean paramBoolean) {
        super(2, new TextureHandle(0, true));
        this.currentProvider = null;
        this.pendingProvider = null;
        this.recycleOnUpload = paramBoolean;
    }

    public void setProvider(BitmapProvider paramBitmapProvider) {
        this.pendingProvider = paramBitmapProvider;
    }

    @Override
    public void update() {
        if ((this.pendingProvider != null) && ((this.handle.getId() == 0) || (this.currentProvider != this.pendingProvider))) {
            Bitmap localBitmap = this.pendingProvider.getBitmap();
            if (localBitmap != null) {
                TextureManager.upload(this.handle, localBitmap);
                if (this.recycleOnUpload) {
                    localBitmap.recycle();
                }
                this.currentProvider = this.pendingProvider;
            }
        }
    }
}
