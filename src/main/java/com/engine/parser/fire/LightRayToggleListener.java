/*
 * An icon drag start begins the ray fade-in and resets fadeStep to 0 so it replays from the start;
 * drag end switches updateCanvasState to the fade-out branch.
 */
package com.engine.parser.fire;

import com.engine.parser.core.IconDragCallback;

/**
 * 光线淡入开关
 */
class LightRayToggleListener extends IconDragCallback {

    final LightRayScene theme;

    LightRayToggleListener(LightRayScene v) {
        theme = v;
    }

    @Override
    public void onIconStartDrag() {
        theme.fadingIn = true;
        theme.fadeStep = 0;
    }

    @Override
    public void onIconEndDrag() {
        theme.fadingIn = false;
    }
}
