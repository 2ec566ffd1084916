/*
 * Builds a one-pixel-high white strip texture whose bitmap is two pixels wider than the truncated
 * stroke width. It is drawn and uploaded when the handle state is 0. setPaint must run before
 * update, because it sets the size and stroke.
 */
package com.cmcm.gl.engine.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.cmcm.gl.engine.texture.TextureManager;

public class StrokeTexture extends RenewableTexture
{
    private int bitmapWidth;
    private float strokeWidth;
    
    public StrokeTexture()
    {
        super(0, new TextureHandle(0, true));
    }
    
    @Override
    public void update()
    {
        if(handle.getState() != 0)
            return;
        else {
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, 1, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint1 = new Paint();
            paint1.setColor(-1);
            // The strip starts at x 1. For example, stroke 3 gives a 5-pixel bitmap with pixels 1
            // to 3 filled, leaving a clear column on each side.
            canvas.drawRect(1.0F, 0.0F, 1.0F + strokeWidth, 1.0F, paint1);
            TextureManager.uploadBitmap(handle, bitmap, true);
            return;
        }
    }

    public boolean matches(Paint paint)
    {
        return paint.getStrokeWidth() == strokeWidth;
    }
    
    public void setPaint(Paint paint)
    {
        strokeWidth = paint.getStrokeWidth();
        // The cast truncates, so stroke 2.7 gives width 4, while matches still compares the full
        // 2.7.
        bitmapWidth = 2 + (int)strokeWidth;
        setWidth(bitmapWidth);
        setHeight(1);
    }
}
