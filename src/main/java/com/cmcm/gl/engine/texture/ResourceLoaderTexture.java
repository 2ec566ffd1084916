/*
 * Fills a cube texture, either from a BitmapSource via TextureManager.uploadBitmapAsCube or from
 * an array of resource ids via loadCubeTextureInto. update() does nothing while the handle already
 * has pixels, and a provider takes precedence over resource ids.
 */
package com.cmcm.gl.engine.texture;

import android.content.Context;

import com.cmcm.gl.engine.math.TextureHandle;

/**
 * resource loader texture
 */
public class ResourceLoaderTexture extends RenewableTexture {
    /**
     * Package-visible because ResourceBitmapProvider reads it; null when built from a
     * BitmapSource.
     */
    Context context;
    private BitmapSource provider;
    private int[] resourceIds;

    public ResourceLoaderTexture(Context paramContext, int paramInt) {
        super(2, new TextureHandle(0, true));
        this.context = paramContext;
        this.provider = new ResourceBitmapProvider(this, paramInt);
    }

    /**
     * Leaves provider null, so update takes the resource-array path.
     */
    public ResourceLoaderTexture(Context paramContext, int[] paramArrayOfInt) {
        super(2, new TextureHandle(0, true));
        this.context = paramContext;
        this.resourceIds = paramArrayOfInt;
    }

    public ResourceLoaderTexture(BitmapSource paramBitmapSource) {
        super(2, new TextureHandle(0, true));
        this.provider = paramBitmapSource;
    }

    @Override
    public void update() {
        if (!this.handle.hasPixels()) {
            if (this.provider != null) {
                TextureManager.uploadBitmapAsCube(this.provider.getBitmap(), this.handle);
                return;
            }
            if (this.resourceIds != null) {
                TextureManager.loadCubeTextureInto(this.context, this.resourceIds, this.handle);
            }
        }
    }
}
