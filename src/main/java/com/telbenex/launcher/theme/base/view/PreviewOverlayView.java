package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.theme.R;

/**
 * Guidance over the preview while the system's wallpaper chooser is up: the screen dims and
 * names the wallpaper to pick; it takes the touches until it goes.
 */
public class PreviewOverlayView extends GLView {

    private static final int DIM_COLOR = 0x99000000;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public PreviewOverlayView(Context context) {
        super(context);
        text = context.getString(R.string.app_name);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(DIM_COLOR);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, textPaint);
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
