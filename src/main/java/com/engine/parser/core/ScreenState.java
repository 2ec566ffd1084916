package com.engine.parser.core;

import com.engine.parser.theme.InputState;

/**
 * Screen of a theme: the view size the theme is drawn at and the current and down touch.
 * Design values are for a 1080 px wide screen.
 */
public class ScreenState {

    private static final float DESIGN_WIDTH = 1080f;

    private int width;
    private int height;

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A 1080-wide design value at the view's width. */
    public float scaleValue(float value) {
        return value * width / DESIGN_WIDTH;
    }

    public float scaleValue(int value) {
        return scaleValue((float) value);
    }

    /** Scene y of the bottom edge (scene origin at the centre, y up). */
    public float getBaseY() {
        return -height / 2f;
    }

    public float getTouchX() {
        return InputState.getX();
    }

    public float getTouchY() {
        return InputState.getY();
    }

    public float getDownX() {
        return InputState.getDownX();
    }

    public float getDownY() {
        return InputState.getDownY();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
