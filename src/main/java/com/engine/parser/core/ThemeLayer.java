package com.engine.parser.core;

import com.cmcm.gl.render.RenderItem;
import com.engine.parser.theme.InputState;

/**
 * One drawing layer of a theme (the wallpaper scene, or the core effect over it). Touches given
 * to a layer go to the global input state, which the engine turns into touch events each frame.
 */
public abstract class ThemeLayer {

    /** item: the 2D render item hosting the theme, null on the wallpaper path */
    public abstract void draw(RenderItem item);

    /** Touch down (first call) or move at screen pixels. */
    public void onTouch(int x, int y, float velocity, Object event) {
        if (InputState.isTouching()) {
            InputState.updatePosition(x, y);
        } else {
            InputState.startTouch(x, y);
            InputState.setMoved(true);
        }
    }

    /** Touch up at screen pixels. */
    public void onTouchRelease(int x, int y, float velocityX, float velocityY, Object event) {
        if (InputState.isTouching()) {
            InputState.endTouch(x, y);
            InputState.setMoved(false);
        }
    }
}
