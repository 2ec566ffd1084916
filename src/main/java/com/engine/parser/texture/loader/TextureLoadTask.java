package com.engine.parser.texture.loader;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.texture.TextureSource;

/**
 * Texture source which decodes an image file and resizes its target sprite.
 */
class TextureLoadTask extends TextureSource
{
    /**
     * Determines parent associated.
     */
    final TextureManager manager;
    /**
     * Determines key associated.
     */
    final String key;
    /**
     * Determines target associated.
     */
    final GridPlane target;

    /**
     * Default constructor.
     * 
     * @param m
     *        Manager which created the task.
     * @param k
     *        Image path for which the source is bound.
     * @param t
     *        Target sprite to be resized after decoding.
     */
    TextureLoadTask(TextureManager m, String k, GridPlane t)
    {
        manager = m;
        key = k;
        target = t;
    }

    /**
     * Decodes the bitmap and posts a resize of the target sprite.
     * 
     * @return Decoded bitmap.
     */
    @Override
    public Bitmap getBitmap()
    {
        // The resize is posted to the engine rather than applied here, so the sprite changes size
        // when the engine's runnable queue runs.
        BitmapResult br = BitmapUtils.load(new FileBitmapSource(key));
        // Posted even when decoding failed, in which case the result holds no size.
        BaseEngine.getWidgetManager().postToRunnables(
            new ResizeRunnable(this, br));
        return br.getBitmap();
    }
}
