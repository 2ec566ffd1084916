/*
 * Keeps a GL texture filled from either a directly given Bitmap or a TextureSource, with every
 * upload done inside update(). A direct bitmap is uploaded once while the handle has no id, then
 * re-uploaded only when its generation id changes. A source is pulled when setSource or
 * markPending has flagged it, or when there is no direct bitmap and the handle has no id yet.
 * recycle recycles the direct bitmap and drops the source and the flag.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.math.TextureHandle;

/**
 * async texture from bitmap
 */
public class AsyncBitmapTexture extends RenewableTexture {
    private Bitmap bitmap;
    /**
     * Generation id of the direct bitmap at its last upload; a mismatch with
     * Bitmap.getGenerationId() means the pixels were changed and must be sent again.
     */
    private int generationId;
    /**
     * if the bitmap uploaded pending
     */
    private boolean pending = false;
    private TextureSource source;

    public AsyncBitmapTexture() {
        super(2, new TextureHandle(0, true));
    }

    /**
     * create async texture of bitmap
     *
     * @param paramBitmap bitmap
     */
    public AsyncBitmapTexture(Bitmap paramBitmap) {
        super(2, new TextureHandle(0, true));
        this.bitmap = paramBitmap;
    }

    public AsyncBitmapTexture(TextureSource paramTextureSource) {
        super(2, new TextureHandle(0, true));
        setSource(paramTextureSource);
    }

    /**
     * upload bitmap to texture
     */
    @Override
    public void update() {

        if ((this.bitmap != null) && (!this.pending)) {
            if (getHandle().getId() != 0) {
                if ((this.bitmap.getGenerationId() != this.generationId)
                        && (!this.bitmap.isRecycled())) {
                    this.generationId = this.bitmap.getGenerationId();
                    TextureManager.uploadBitmap(this.handle, this.bitmap, false);
                }
            } else if ((!this.bitmap.isRecycled()) && (this.bitmap.getWidth() != 0)
                    && (this.bitmap.getHeight() != 0)) {
                onBitmapUploaded(this.bitmap);
                TextureManager.uploadBitmap(this.handle, this.bitmap, false);
                this.generationId = this.bitmap.getGenerationId();
            }
        } else if ((this.pending) || ((getHandle().getId() == 0) && (this.source != null))) {
            Bitmap sourceBitmap = this.source.getBitmap();
            // The flag is cleared before the null check, so a null bitmap uploads nothing; retries
            // then happen only while the handle id is still 0 or after another markPending.
            this.pending = false;
            if (sourceBitmap != null) {
                onBitmapUploaded(sourceBitmap);
                TextureManager.uploadBitmap(this.handle, sourceBitmap, true);
                this.source.clear();
            }
        }
    }

    public void setSource(TextureSource paramTextureSource) {
        this.source = paramTextureSource;
        markPending();
    }

    public void markPending() {
        if (this.source != null) {
            this.pending = true;
        }
    }

    public void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.source = null;
        this.pending = false;
    }
}
