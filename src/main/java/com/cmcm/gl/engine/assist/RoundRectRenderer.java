/*
 * Draws rounded rectangles by treating a cached corner texture as a nine-patch and passing it to
 * NinePatchRenderer. Both stretch divs sit at the texture's bitmap size. The first overload
 * stretches the rounded texture itself, and the second draws another texture with the rounded
 * texture as its mask.
 */
package com.cmcm.gl.engine.assist;

import android.graphics.Paint;

import com.cmcm.gl.engine.drawable.RoundRectCache;
import com.cmcm.gl.engine.drawable.RoundRectTexture;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class RoundRectRenderer {

    public static String TAG = "AssistRoundRect";

    /**
     * Shared two-element div arrays, rewritten before every delegate call.
     */
    private static int[] stretchX = new int[2];
    private static int[] stretchY = new int[2];

    public static void drawRoundRect(GLES20RecordingCanvas canvas,
            float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        RoundRectTexture roundRect = RoundRectCache.getOrCreate(rx, ry, paint);
        // Equal divs make the stretch span zero texels wide, so centerW equals the texture width.
        stretchX[0] = stretchX[1] = roundRect.bitmapWidth;
        stretchY[0] = stretchY[1] = roundRect.bitmapHeight;

        // Grows the rectangle by half the stroke on each side so the stroke is centered on the
        // edge. For example, stroke 4 moves each edge out by 2.
        if (roundRect.getStrokeWidth() > 0) {
            float halfStroke = roundRect.getStrokeWidth() / 2;
            left -= halfStroke;
            top -= halfStroke;
            right += halfStroke;
            bottom += halfStroke;
        }
        NinePatchRenderer.drawNinePatch(canvas, roundRect, stretchX, stretchY, left, top, right, bottom, paint);
    }

    public static void drawRoundRect(GLES20RecordingCanvas canvas, Texture texture,
            float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        RoundRectTexture roundRect = RoundRectCache.getOrCreate(rx, ry, paint);
        stretchX[0] = stretchX[1] = roundRect.bitmapWidth;
        stretchY[0] = stretchY[1] = roundRect.bitmapHeight;
        // This overload makes no stroke adjustment.
        NinePatchRenderer.drawNinePatch(canvas, texture, roundRect, stretchX, stretchY, left, top, right, bottom, paint);
    }

}
