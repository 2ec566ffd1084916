/*
 * Records a textured stroke quad for a line segment on a recording canvas. The canvas is moved to
 * the start point and rotated toward the end point. That matrix is baked into a pooled Sprite that
 * carries the paint's stroke texture, and the sprite is queued with the shared TextureRenderer to
 * be drawn later.
 */
package com.cmcm.gl.engine.assist;

import android.graphics.Paint;

import com.cmcm.gl.engine.transform.MatrixUtil;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.engine.drawable.StrokeCache;
import com.cmcm.gl.engine.drawable.StrokeTexture;
import com.cmcm.gl.util.LineMath;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class BitmapDrawer {
    public static String TAG = "AssistBitmap";
    private static TextureRenderer renderer = new TextureRenderer();

    public static void drawBitmap(GLES20RecordingCanvas canvas, float startX, float startY, float endX, float endY,
            Paint paint) {
        StrokeTexture strokeTexture = StrokeCache.obtain(paint);
        canvas.save();
        float angle = LineMath.angle(startX, startY, endX, endY);
        float mLength = LineMath.length(startX, startY, endX, endY);
        // Shifting left by half the texture width centres the stroke on the start point.
        canvas.translate(startX - strokeTexture.getWidth() / 2, startY);
        canvas.rotate(angle - 90);

        Sprite res = Sprite.obtain();
        if (paint != null) {
            res.transformStack.setColor(paint.getColor());
            res.scale = 1f;
        }
        res.background = strokeTexture;

        // The quad is the texture's width by the segment length, and its matrix is captured here,
        // before restore undoes the translate and rotate.
        MatrixUtil.computeDefaultMatrix(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, res, 0, 0,
                strokeTexture.getWidth(), mLength);
        RenderBinding binding = RenderBinding.obtain();
        binding.item = res;
        binding.renderer = renderer;
        canvas.addOp(binding);
        canvas.restore();
    }
}
