/*
 * On each touch down, converts the screen point to world coordinates with
 * BitmapResourceLoader.toWorld and starts the lava scene's spark burst at the resulting x and y.
 */
package com.engine.parser.fire;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.engine.parser.core.TouchCallback;

/**
 * 点击处喷出火星
 */
class TouchListener extends TouchCallback {

    final FireLavaScene theme;

    TouchListener(FireLavaScene v) {
        theme = v;
    }

    @Override
    public void onTouchDown(float x, float y) {
        float[] pos = BitmapResourceLoader.toWorld(x, y);
        theme.sparks.start(pos[0], pos[1]);
    }
}
