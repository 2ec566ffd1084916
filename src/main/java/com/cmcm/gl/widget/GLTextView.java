/*
 * Shows plain text in one colour and size. breakLines splits the text at newlines and wraps each
 * paragraph to a width, breaking after the last space that fits. onMeasure wraps to the spec's
 * width and sizes the view to the widest line and the line count. onDraw wraps again to the
 * laid-out width and draws each line one line height below the last.
 */
package com.cmcm.gl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.cmcm.gl.view.GLView;

import java.util.ArrayList;

/**
 * Text measured with a Paint, broken into lines at newlines and where it meets the view's width.
 */
public class GLTextView extends GLView {
    private static final float DEFAULT_TEXT_SIZE_SP = 15;
    private CharSequence text = "";
    private int textColor = 0xff000000;
    /**
     * Shared with the shadow subclass in this package, which sets its shadow layer on it.
     */
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GLTextView(Context context) {
        super(context);
        // Goes through the sp conversion, so 15sp becomes 15 times the display's scaledDensity in
        // pixels.
        setTextSize(DEFAULT_TEXT_SIZE_SP);
    }

    public void setText(int resId) {
        setText(getContext().getText(resId));
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /**
     * Size in scaled pixels (sp).
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getContext().getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    private int lineHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Full height from the top to the bottom of the font metrics, rounded; lines are stacked
        // at this spacing with no extra leading.
        return Math.round(metrics.bottom - metrics.top);
    }

    // lines of the text within maxWidth (no limit when maxWidth < 0)
    private ArrayList<String> breakLines(float maxWidth) {
        ArrayList<String> lines = new ArrayList<String>();
        // The limit of -1 keeps trailing empty strings, so "a\n" yields the line "a" and an empty
        // line.
        String[] paragraphs = text.toString().split("\n", -1);
        for (String paragraph : paragraphs) {
            if (maxWidth < 0 || paragraph.length() == 0) {
                lines.add(paragraph);
                continue;
            }
            String rest = paragraph;
            while (rest.length() > 0) {
                // At least one character per line, so a character wider than maxWidth still
                // advances and the loop ends.
                int count = Math.max(1, textPaint.breakText(rest, true, maxWidth, null));
                if (count < rest.length()) {
                    // Breaks after the last space at or before the cut unless that space is at
                    // index 0, and trimming drops it. With "hello world" and 8 characters fitting,
                    // the space at 5 sets count to 6, giving "hello", then "world".
                    int space = rest.lastIndexOf(' ', count);
                    if (space > 0) {
                        count = space + 1;
                    }
                }
                lines.add(rest.substring(0, count).trim());
                rest = rest.substring(count);
            }
        }
        return lines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width means no wrapping; an EXACTLY or AT_MOST spec wraps to its size.
        ArrayList<String> lines = breakLines(widthMode == View.MeasureSpec.UNSPECIFIED ? -1 : widthSize);
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, textPaint.measureText(line));
        }
        int width = Math.max((int) Math.ceil(textWidth), getSuggestedMinimumWidth());
        int height = Math.max(lines.size() * lineHeight(), getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setColor(textColor);
        int lineHeight = lineHeight();
        // The first baseline sits the font's top below 0, so the tallest glyphs start at the top
        // edge.
        float baseline = -textPaint.getFontMetrics().top;
        for (String line : breakLines(getWidth())) {
            canvas.drawText(line, 0, baseline, textPaint);
            baseline += lineHeight;
        }
    }
}
