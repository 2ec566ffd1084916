/*
 * Desktop-effect counterpart of RayDragStartListener: it saves the same base values but sets
 * verticalDrag, so RayTiltUpdater turns scroll progress into pitch until the effect ends.
 */
package com.engine.parser.fire;

import com.engine.parser.core.DesktopEffectCallback;

/**
 * 1、拖动开始
 */
class RayHoldListener extends DesktopEffectCallback {
    final LightRayScene theme;

    RayHoldListener(LightRayScene v) {
        theme = v;
    }

    @Override
    public void onDesktopEffectStart() {
        theme.verticalDrag = true;
        theme.touchStart = theme.engine.getScrollState().getProgress();
        theme.touchYaw = theme.yaw;
        theme.touchPitch = theme.pitch;
    }

    @Override
    public void onDesktopEffectEnd() {
        theme.verticalDrag = false;
    }
}
