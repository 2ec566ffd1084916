package com.cmcm.gl.engine.c3dengine.screen;

/**
 * Screen metrics of the scene: surface size in pixels and the scene-space half extent of the
 * screen (what a projected x/y of 1 maps to, see Object3dContainer).
 */
public class ScreenMetrics {
    public static int width;
    public static int height;
    public static float screenScaleX;
    public static float screenScaleY;
}
