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
    public void onDragStart() {
        theme.fadingIn = true;
        theme.fadeStep = 0;
    }

    @Override
    public void onDragEnd() {
        theme.fadingIn = false;
    }
}
