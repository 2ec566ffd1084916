/*
 * Draws its text as usual, then a full-width bar in the highlight colour along its bottom edge as
 * an underline.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.cmcm.gl.widget.GLTextView;

/**
 * The preview's "touch" title: a text the user taps, underlined as a link.
 */
public class HighlightTextView extends GLTextView {

    private static final int HIGHLIGHT_COLOR = 0xffffd54f;

    private final Paint linePaint = new Paint();
    private final float lineHeight;

    public HighlightTextView(Context context) {
        super(context);
        linePaint.setColor(HIGHLIGHT_COLOR);
        // 2 dp converted to pixels for this display, for example 6 px at density 3.
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text, so the bar lies on top of it.
        canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
    }
}
