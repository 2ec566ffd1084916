/*
 * Holds a colour as four 0..255 integer components and keeps rgba in step with them, because every
 * setter ends in applyAlpha.
 */
package com.cmcm.gl.engine.math;

/**
 * Colour value (components 0..255) with its normalised, premultiplied form for uniforms.
 */
public class Color2 {
    public int red;
    public int green;
    public int blue;
    public int alpha;
    /** normalised premultiplied r, g, b, a */
    public final float[] rgba = new float[4];
    /**
     * False only after reset, so callers can tell the default white from a colour that was set.
     */
    private boolean hasColor;

    public Color2() {
        reset();
    }

    public Color2(int argb) {
        setColor(argb);
    }

    public Color2(int r, int g, int b, int a) {
        setRgba(r, g, b, a);
    }

    public Color2(Color2 other) {
        setRgba(other.red, other.green, other.blue, other.alpha);
    }

    public void setColor(int argb) {
        // Example: 0x80FF0000 gives a=128, r=255, g=b=0, so rgba ≈ (0.502, 0, 0, 0.502).
        setRgba((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, (argb >>> 24) & 0xff);
    }

    public void setRgba(int r, int g, int b, int a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
        hasColor = true;
        applyAlpha(1.0f);
    }

    public boolean hasColor() {
        return hasColor;
    }

    /**
     * Recomputes rgba with the colour's alpha times the given factor (0..1).
     */
    public void applyAlpha(float factor) {
        // rgba[3] is the combined alpha, and each colour channel is scaled by it; a factor of 0.5
        // on alpha 255 gives 0.5.
        float a = alpha / 255.0f * factor;
        rgba[0] = red / 255.0f * a;
        rgba[1] = green / 255.0f * a;
        rgba[2] = blue / 255.0f * a;
        rgba[3] = a;
    }

    public void reset() {
        // Opaque white, so an unset colour leaves what it is multiplied with unchanged.
        red = 255;
        green = 255;
        blue = 255;
        alpha = 255;
        hasColor = false;
        applyAlpha(1.0f);
    }
}
