package com.cmcm.gl.engine.c3dengine.screen;

/**
 * Screen metrics of the scene: surface size in pixels and the scene-space half extent of the
 * screen (what a projected x/y of 1 maps to, see Object3dContainer), display density, and the
 * scaling of a theme designed for an xxhdpi 1080-pixel-wide screen to the surface.
 */
public class ScreenMetrics {
    /** width of the xxhdpi design the themes are made for */
    private static final float DESIGN_WIDTH = 1080f;
    private static final float XXHDPI_DENSITY = 3f;

    public static int width;
    public static int height;
    public static float screenScaleX;
    public static float screenScaleY;

    public static float density = 1f;
    /** density, at least 0.8 */
    public static float clampedDensity = 1f;
    public static float densityScale = 1f;
    public static float halfDensity = 0.5f;
    public static float thirdDensity = 1f / 3f;
    public static float twoThirdsDensity = 2f / 3f;
    public static int statusBarHeight;

    /** size of the screen in scene units */
    public static int screenWidth;
    public static int screenHeight;
    /** size of an element that gives none: the whole screen */
    public static float defaultWidth;
    public static float defaultHeight;

    /** edges of the screen in scene coordinates (centre origin, y up) */
    public static float canvasTop;
    public static float canvasBottom;
    public static float canvasLeft;
    public static float canvasRight;
    public static float canvasWidth;
    public static float canvasHeight;

    /**
     * New surface size (one scene unit is one pixel at z = 0).
     */
    public static void setSize(int w, int h) {
        width = w;
        height = h;
        screenScaleX = w / 2f;
        screenScaleY = h / 2f;
        screenWidth = w;
        screenHeight = h;
        defaultWidth = w;
        defaultHeight = h;
        canvasLeft = -screenScaleX;
        canvasRight = screenScaleX;
        canvasTop = screenScaleY;
        canvasBottom = -screenScaleY;
        canvasWidth = w;
        canvasHeight = h;
    }

    /**
     * xxhdpi pixels to pixels of this display by density.
     */
    public static float toScreenSize(float xxhdpiPixels) {
        return xxhdpiPixels * clampedDensity / XXHDPI_DENSITY;
    }

    public static float dpToPx(float dp) {
        return dp * density;
    }

    /**
     * Pixels of the 1080-wide design to pixels of the surface.
     */
    public static float scale(float designPixels) {
        return designPixels * width / DESIGN_WIDTH;
    }

    /**
     * dp of the xxhdpi design to pixels of the surface.
     */
    public static float xxhdpi(float dp) {
        return scale(dp * XXHDPI_DENSITY);
    }
}
