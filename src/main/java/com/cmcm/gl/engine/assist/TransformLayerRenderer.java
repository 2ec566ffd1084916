/*
 * Records two kinds of ops on a canvas for later replay. One is a transform op holding the canvas
 * matrix's translation and scale in a pooled Bounds. The other is a layer op holding a render node
 * that LayerReleaseHandler replays.
 */
package com.cmcm.gl.engine.assist;

import android.graphics.Rect;

import com.cmcm.gl.engine.pooled.Bounds;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.engine.render2.RenderNode;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class TransformLayerRenderer {

    private static LayerReleaseHandler layerHandler = new LayerReleaseHandler();
    private static TransformHandler transformHandler = new TransformHandler();

    public static void drawCanvasTransform(GLES20RecordingCanvas canvas) {

        Bounds bounds = Bounds.obtain();
        int offset = canvas.getCanvasMatrix().offset;
        float[] v = canvas.getCanvasMatrix().values;

        // Elements 12 and 13 are the x/y translation, and 0 and 5 the x/y scale, of the
        // column-major matrix. They are stored in the Bounds edge fields and read back by
        // TransformHandler.
        bounds.left = v[offset + 12];
        bounds.top = v[offset + 13];
        bounds.right = v[offset + 0];
        bounds.bottom = v[offset + 5];

        RenderBinding rb = RenderBinding.obtain();
        rb.item = bounds;
        rb.renderer = transformHandler;
        canvas.addOp(rb);
    }

    public static void drawRectLayer(GLES20RecordingCanvas canvas, RenderNode layer, Rect rect, int width) {

        Bounds bounds = Bounds.obtain();
        bounds.shader = layer;

        RenderBinding rb = RenderBinding.obtain();
        rb.item = bounds;
        rb.renderer = layerHandler;
        canvas.addOp(rb);
    }
}
