/*
 * Mirrors a Bitmap that may be redrawn in place: the first update() with a usable bitmap creates
 * the GL texture and calls onUploaded. Later updates re-upload only when Bitmap.getGenerationId()
 * differs from the stored value, then call onReleased. The reported size comes from setBitmap, not
 * from the handle.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.math.TextureHandle;

/**
 * texture for generation bitmap
 */
public class GenerationBitmapTexture extends RenewableTexture {
    private Bitmap bitmap;
    /**
     * Generation id recorded at the last upload; a bitmap drawn into after upload reports a new
     * id, which triggers a re-upload on the next update.
     */
    private int generationId;

    public GenerationBitmapTexture(Bitmap paramBitmap) {
        super(2, new TextureHandle(0, true));
        setBitmap(paramBitmap);
    }

    private void updateSize(Bitmap paramBitmap) {
        setWidth(paramBitmap.getWidth());
        setHeight(paramBitmap.getHeight());
    }

    public void onReleased() {
    }

    public void onUploaded() {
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
                onReleased();
            }
            return;
        }
        // A first upload is skipped for recycled or zero-sized bitmaps, so the handle id stays 0
        // and the next update tries again.
        if ((localBitmap != null) && (!localBitmap.isRecycled())
                && (localBitmap.getWidth() != 0) && (localBitmap.getHeight() != 0)) {
            onBitmapUploaded(localBitmap);
            TextureManager.uploadBitmap(this.handle, localBitmap, false);
            this.generationId = localBitmap.getGenerationId();
            onUploaded();
        }
    }

    public void setBitmap(Bitmap paramBitmap) {
        this.bitmap = paramBitmap;
        updateSize(paramBitmap);
    }
}
