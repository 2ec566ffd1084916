package com.cmcm.gl.engine.c3dengine.util;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;

public class BitmapResourceLoader {

    /**
     * Maps a screen pixel to scene coordinates: origin at the centre, y up, scaled so the screen
     * edges lie at +-screenScaleX / +-screenScaleY.
     */
    public static float[] toWorld(float x, float y) {
        float sceneX = (x / ScreenMetrics.width * 2.0f - 1.0f) * ScreenMetrics.screenScaleX;
        float sceneY = (1.0f - y / ScreenMetrics.height * 2.0f) * ScreenMetrics.screenScaleY;
        return new float[]{sceneX, sceneY};
    }
}
