/*
 * Records a solid colour fill over the whole canvas: a pooled Sprite with the colour program,
 * sized from 0,0 to the canvas width and height under the current canvas matrix, queued with the
 * shared ColorOpRenderer.
 */
package com.cmcm.gl.engine.assist;

import com.cmcm.gl.engine.transform.MatrixUtil;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class ColorFillDrawer {
    public static final String TAG = "AssistColor";
    /**
     * One renderer instance serves every fill op this class records.
     */
    private static ColorOpRenderer renderer = new ColorOpRenderer();
    public static void fillColor(GLES20RecordingCanvas canvas, int color) {
        Sprite res = Sprite.obtain();
        res.texture = ShaderRegistry.COLOR;
        res.transformStack.setColor(color);

        MatrixUtil.computeDefaultMatrix(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset,
                res, 0, 0, canvas.getWidth(), canvas.getHeight());
        RenderBinding binding = RenderBinding.obtain();
        binding.item = res;
        binding.renderer = renderer;
        canvas.addOp(binding);
    }

}
