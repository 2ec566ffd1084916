package com.engine.parser.theme;

/**
 * Global touch and icon-drag state, written by the preview activity and the wallpaper's touch
 * listener (DOWN = startTouch, MOVE = updatePosition, UP = endTouch) and read by the theme
 * engine each frame.
 */
public class InputState {

    private static boolean touching;
    private static boolean moved;
    private static int x;
    private static int y;
    private static int downX;
    private static int downY;
    /** Counts touch-downs, so a tap that starts and ends between two frames is still seen. */
    private static int touchCount;
    /** launcher mode: 3 fades the core effect out, 0 shows it */
    private static int mode;

    private static boolean dragging;
    private static float dragIconX;
    private static float dragIconY;
    private static float dragIconStartX;
    private static float dragIconStartY;

    public static void startTouch(int px, int py) {
        touching = true;
        x = downX = px;
        y = downY = py;
        touchCount++;
    }

    public static void setMoved(boolean value) {
        moved = value;
    }

    public static void updatePosition(int px, int py) {
        x = px;
        y = py;
    }

    public static void endTouch(int px, int py) {
        x = px;
        y = py;
        touching = false;
    }

    public static boolean isTouching() {
        return touching;
    }

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static int getDownX() {
        return downX;
    }

    public static int getDownY() {
        return downY;
    }

    public static int getTouchCount() {
        return touchCount;
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static boolean isDragging() {
        return dragging;
    }

    public static float getDragIconX() {
        return dragIconX;
    }

    public static float getDragIconY() {
        return dragIconY;
    }

    public static float getDragIconStartX() {
        return dragIconStartX;
    }

    public static float getDragIconStartY() {
        return dragIconStartY;
    }
}
