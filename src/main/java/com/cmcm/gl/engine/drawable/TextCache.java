/*
 * Caches text textures keyed on the string, text size and shadow state, measuring the text and
 * creating a texture on a miss. init must run first because the list starts null.
 */
package com.cmcm.gl.engine.drawable;

import android.graphics.Paint;
import android.graphics.Rect;

import com.cmcm.gl.view.GLES20RecordingCanvas;

import java.util.ArrayList;

public class TextCache
{
    private static ArrayList cache;

    public static TextTexture getOrCreate(String text, Paint paint, GLES20RecordingCanvas canvas)
    {
        int size = cache.size();
        TextTexture texture;
        for (int index = 0; index < size; ++index)
        {
            texture = (TextTexture)cache.get(index);
            if (texture.matches(text, paint, canvas))
            {
                return texture;
            }
        }
        // Cleared here so that text measuring 0 in width or height returns null and nothing is
        // cached.
        texture = null;
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the rounded advance. Height spans the font's top to bottom: top -28 and bottom
        // 7 give 35.
        int cw = Math.round(paint.measureText(text));
        int textHeight = Math.round(metrics.bottom - metrics.top);
        int ch = textHeight;
        if ((cw != 0) &&
            (ch != 0))
        {
            texture = TextTexture.obtain();
            texture.text = (String)text;
            // setup stores the size, color and shadow state that matches compares on later
            // lookups.
            texture.setup(canvas, paint);
            // The baseline sits bottom pixels above the lower edge: height 35 and bottom 7 give
            // 28.
            texture.baseline = Math.round(ch - metrics.bottom);
            texture.setWidth(cw);
            texture.setHeight(ch);
            cache.add(texture);
        }
        return texture;
    }

    public static void init()
    {
        cache = new java.util.ArrayList();
        return;
    }

    public static int size()
    {
        return cache.size();
    }
}
