/*
 * Records a clip rectangle as a pooled ClipShape op handled by ClipOpListener. The bounds are
 * stored shifted by the current canvas translation, and the listener later scales them and
 * intersects them into the active clip.
 */
package com.cmcm.gl.engine.assist;

import android.graphics.RectF;
import android.graphics.Region;

import com.cmcm.gl.engine.pooled.ClipShape;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class ClipRectDrawer {

    public static final String TAG = "AssistClip";
    private static final boolean DEBUG = false;
    private static ClipOpListener listener = new ClipOpListener();
    // Scratch rect shared with ClipOpListener
    static RectF TEMP_RECT = new RectF();
    /**
     * Only the translation entries of the canvas matrix (12 and 13 past the offset) are applied,
     * so rotation or scale on the canvas does not change the recorded bounds.
     */
    public static void clipRect(GLES20RecordingCanvas canvas, float left, float top, float right, float bottom,
            Region.Op clipOp) {
        ClipShape res = ClipShape.obtain();
        res.clipOp = clipOp;
        res.bounds.set(left, top, right, bottom);
        res.material = ShaderRegistry.COLOR;
        res.transform.setColor(0x22ff0000);
        int l = canvas.getCanvasMatrix().offset;
        // Shift by the canvas translation, with y negated
        res.bounds.offset(canvas.getCanvasMatrix().values[l + 12], -canvas.getCanvasMatrix().values[l + 13]);

        RenderBinding binding = RenderBinding.obtain();
        binding.item = res;
        binding.renderer = listener;
        canvas.addOp(binding);
    }
}
