/*
 * Records a filled or stroked circle inside the given bounds as a pooled sprite, drawn later by
 * the fill or stroke renderer. For strokes, the bounds are widened by half the stroke width. The
 * edge width and radii are divided by the absolute offsetX that computeDefaultMatrix leaves on the
 * sprite, and they are stored in vertexCoords for the shaders.
 */
package com.cmcm.gl.engine.assist;

import android.graphics.Paint;

import com.cmcm.gl.engine.transform.MatrixUtil;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class CircleAssist {

    // DEFAULTS
    private static final int DEFAULT_SIDES = 2;

    // DATA
    public static String tag = "AssistCircle";

    // TOOLS
    private static CircleStrokeRenderer strokeRenderer = new CircleStrokeRenderer();
    private static CircleFillRenderer fillRenderer = new CircleFillRenderer();

    /**
     * A null paint records nothing.
     */
    public static void drawCircle(GLES20RecordingCanvas canvas, float left, float top, float right, float bottom, Paint paint) {
        if (paint != null) {
            // widen the bounds to cover the stroke
            if (paint.getStyle() != null && paint.getStyle() == Paint.Style.STROKE) {
                float offset = paint.getStrokeWidth() / 2.0f;
                left -= offset;
                top -= offset;
                right += offset;
                bottom += offset;
            }
            Sprite item = Sprite.obtain();
            MatrixUtil.computeDefaultMatrix(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, item, left, top, right, bottom);
            // For example, r = 100 gives r2 = 50 and an edge width coef of 0.02.
            float r = Math.abs(item.offsetX);
            float r2 = r / 2.0f;
            float coef = 2.0f / r;
            item.vertexCoords[0] = coef;
            item.transformStack.setColor(paint.getColor());
            if (paint.getStyle() == Paint.Style.STROKE) {
                float stroke = paint.getStrokeWidth() / 2.0f;
                float midRadius = r2 - stroke;
                float outerRadius = midRadius + stroke;
                // With r = 100 and a stroke width of 10: stroke 5, midRadius 45, outerRadius 50,
                // vertex1 0.48, vertex2 0.38.
                float vertex1 = (outerRadius - 2) / r;
                item.vertexCoords[1] = vertex1;
                float vertex2 = (midRadius - stroke - 2) / r;
                item.vertexCoords[2] = vertex2;
                RenderBinding b = RenderBinding.obtain();
                b.item = item;
                b.renderer = strokeRenderer;
                canvas.addOp(b);
            } else {
                RenderBinding b = RenderBinding.obtain();
                b.item = item;
                b.renderer = fillRenderer;
                canvas.addOp(b);
            }
        }
    }

}
