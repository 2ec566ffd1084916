/*
 * Thin instance wrapper that forwards texture creation, release and re-upload from a Bitmap to the
 * static TextureManager calls, reachable through BaseEngine.getTextureManager().
 */
package com.cmcm.gl.engine.c3dengine.view;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.texture.TextureManager;

public class BitmapManager {
    public TextureHandle load(Bitmap bitmap) {
        return TextureManager.createTextureFromBitmap(bitmap);
    }

    public void unload(TextureHandle texture) {
        TextureManager.release(texture);
    }

    public void reload(TextureHandle texture, Bitmap bitmap) {
        TextureManager.upload(texture, bitmap);
    }
}
