/*
 * Draws a white antialiased rounded rectangle, filled or stroked, into a bitmap twice the
 * requested size plus half the stroke. It uploads the bitmap when the handle state is 0. The
 * constructor derives every size from width, height and the paint's stroke width, and matches
 * compares those same three values for RoundRectCache.
 */
package com.cmcm.gl.engine.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.texture.TextureManager;

public class RoundRectTexture extends RenewableTexture
{
    public int bitmapHeight;
    public int bitmapWidth;
    private float rectHeight;
    private float rectWidth;
    private float strokeWidth;
    private int paddedWidth;
    private int paddedHeight;
    private static RectF tmpRect = new RectF();

    public RoundRectTexture(float w, float h, Paint paint)
    {
        super(0, new TextureHandle(0, true));
        // Only the stroke width is kept from the paint; a null paint means a filled shape.
        strokeWidth = paint == null ? 0.0F : paint.getStrokeWidth();
        rectWidth = w;
        rectHeight = h;
        // Example: w 10, h 4 and stroke 2 give an 11 by 5 bitmap, doubled to 22 by 10.
        bitmapWidth = (int)Math.ceil(strokeWidth / 2.0F + w);
        bitmapHeight = (int)Math.ceil(strokeWidth / 2.0F + h);
        paddedWidth = bitmapWidth * 2;
        paddedHeight = bitmapHeight * 2;
        // The reported size is the doubled one, which matches the bitmap that update creates.
        setWidth((int)paddedWidth);
        setHeight((int)paddedHeight);
    }

    @Override
    public void update()
    {
        if(handle.getState() != 0)
            return;
        else {
            Bitmap bitmap = Bitmap.createBitmap(paddedWidth, paddedHeight, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint1 = new Paint();
            paint1.setColor(-1);
            paint1.setAntiAlias(true);
            if(strokeWidth > 0.0F) {
                paint1.setStyle(android.graphics.Paint.Style.STROKE);
                paint1.setStrokeWidth(strokeWidth);
                float strokeHalf = strokeWidth / 2.0f;
                // The rect is inset by half the stroke so the line's outer edge starts at 0. With
                // the numbers above, the rect runs from 1 to 21 by 1 to 9, so the outer edge of
                // the stroke reaches 22 by 10, the bitmap edge.
                tmpRect.set(strokeHalf,
                            strokeHalf, rectWidth * 2.0f + strokeHalf,
                            rectHeight * 2.0f + strokeHalf);
            }
            else {
                tmpRect.set(0.0f, 0.0f, rectWidth * 2.0f, 2.0f * rectHeight);
            }
            
            // The corner radii equal the requested width and height, which is half the doubled
            // rect on each axis.
            canvas.drawRoundRect(tmpRect, rectWidth, rectHeight, paint1);
            TextureManager.uploadBitmap(handle, bitmap, true);
            return;
        }
    }

    public boolean matches(float w, float h, Paint paint) {
        return w == rectWidth && h == rectHeight && (paint == null ? 0.0F : paint.getStrokeWidth()) == strokeWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
