package com.telbenex.launcher.theme;

import android.content.Context;
import android.graphics.Canvas;

import com.cmcm.gl.engine.assist.DrawableDrawer;
import com.cmcm.gl.render.TransformRenderItem;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;

/**
 * The live scene inside the preview's GL tree: each frame draws the wallpaper scene through its
 * render item, and asks for the next frame while the activity runs.
 */
public class PreviewGLView extends GLView {

    private final PreviewActivity activity;
    final TransformRenderItem renderItem;

    public PreviewGLView(Context context, PreviewActivity activity, TransformRenderItem renderItem) {
        super(context);
        this.activity = activity;
        this.renderItem = renderItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!activity.paused) {
            DrawableDrawer.drawDrawable((GLES20RecordingCanvas) canvas, renderItem);
            invalidate();
        }
    }
}
