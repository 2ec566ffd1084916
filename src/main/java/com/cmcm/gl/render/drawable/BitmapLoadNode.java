/*
 * Loads the backdrop bitmap chosen by the owner's mode into a GL texture and takes the texture's
 * id and size as its own.
 */
package com.cmcm.gl.render.drawable;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.texture.BaseTexture;
import com.cmcm.gl.engine.texture.TextureManager;

/**
 * 加载背景
 *
 */
class BitmapLoadNode extends BaseTexture {

    final BackdropDrawable owner;

    BitmapLoadNode(BackdropDrawable owner){
        super();
        this.owner = owner;
    }

    @Override
    public void setListener(Recyclable priv) {
        // Loads only while getId2 reports 0, so later calls reuse the texture already uploaded.
        if (getId2() == 0) {
            Bitmap bitmap = BitmapResourceLoader.loadBitmap(GLEngine.getInstance().getContext(), owner.mode);
            TextureHandle hdl = TextureManager.createTextureFromBitmap(bitmap);
            getHandle().setSize(hdl.getWidth(), hdl.getHeight());
            getHandle().setId(hdl.getId());
            // The bitmap's pixels are released once they have been uploaded to the texture.
            bitmap.recycle();
        }
    }
}
