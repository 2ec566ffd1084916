package com.cmcm.gl.widget;

import android.content.Context;

/**
 * Text view with a shadow layer: its text textures are drawn with the shadow in their own colours.
 */
public class GLTextViewExt extends GLTextView {
    private int shadowColor;
    private float shadowRadius;

    public GLTextViewExt(Context context) {
        super(context);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowColor = color;
        textPaint.setShadowLayer(radius, dx, dy, color);
        requestLayout();
        invalidate();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }
}
