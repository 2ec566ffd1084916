/*
 * Keeps a GL texture in step with a Bitmap that can be swapped through setBitmap or redrawn in
 * place. update() creates the texture on first use with a non-recycled, non-empty bitmap, and
 * afterwards re-uploads only when the bitmap's generation id changes. releaseOnGl hands the handle
 * to TextureManager.release only when it holds pixels.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.math.TextureHandle;

/**
 * reloadable bitmap texture
 */
public class ReloadableBitmapTexture extends RenewableTexture {
    private Bitmap bitmap;
    private int generationId;

    public ReloadableBitmapTexture(Bitmap paramBitmap) {
        super(2, new TextureHandle(0, true));
        setBitmap(paramBitmap);
    }

    public void releaseOnGl() {
        if (this.handle.hasPixels()) {
            TextureManager.release(this.handle);
        }
    }

    /**
     * Null is allowed and reports a 0 x 0 size; update then uploads nothing until a bitmap is set.
     */
    public void setBitmap(Bitmap paramBitmap) {
        this.bitmap = paramBitmap;
        if (this.bitmap != null) {
            setWidth(paramBitmap.getWidth());
            setHeight(paramBitmap.getHeight());
            return;
        }
        setWidth(0);
        setHeight(0);
    }

    @Override
    public void update() {
        Bitmap localBitmap = this.bitmap;
        if (this.handle.getId() != 0) {
            if ((localBitmap != null)
                    && (localBitmap.getGenerationId() != this.generationId)
                    && (!localBitmap.isRecycled())) {
                this.generationId = localBitmap.getGenerationId();
                TextureManager.uploadBitmap(this.handle, localBitmap, false);
            }
        } else if ((localBitmap != null) && (!localBitmap.isRecycled())
                && (localBitmap.getWidth() != 0) && (localBitmap.getHeight() != 0)) {
            onBitmapUploaded(localBitmap);
            TextureManager.uploadBitmap(this.handle, localBitmap, false);
            this.generationId = localBitmap.getGenerationId();
        }
    }
}
