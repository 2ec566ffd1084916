/*
 * TextureSource that asks its BitmapLoader for a bitmap only when one is requested and none is
 * held, and returns whatever setBitmap has delivered. All access to the bitmap and the flag is
 * synchronized on the instance, so the loader may call setBitmap from another thread.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

/**
 * lazy bitmap source
 */
public class LazyBitmapSource extends TextureSource {
    private Bitmap bitmap = null;
    private BitmapLoader loader;
    private boolean loading = false;

    @Override
    public Bitmap getBitmap() {

        synchronized (this) {
            Bitmap result = null;
            if (this.bitmap != null) {
                return this.bitmap;
            }
            // The loading flag stops repeat requests from starting the loader again until
            // setBitmap clears it; meanwhile this call returns null.
            if ((!this.loading) && (this.loader != null)) {
                this.loader.load();
                this.loading = true;
            }
            result = this.bitmap;
            return result;
        }
    }

    public void setBitmap(Bitmap paramBitmap) {
        synchronized (this) {
            this.loading = false;
            this.bitmap = paramBitmap;
            return;
        }
    }

    public void setLoader(BitmapLoader paramBitmapLoader) {
        this.loader = paramBitmapLoader;
    }

    @Override
    public void clear() {
        synchronized (this) {
            this.bitmap = null;
            return;
        }
    }
}
