/*
 * When an icon drag starts, this saves scroll progress, yaw and pitch as the base for
 * RayTiltUpdater's touch-driven sphere rotation and turns on horizontalDrag; drag end turns it
 * off.
 */
package com.engine.parser.fire;

import com.engine.parser.core.IconDragCallback;

/**
 *1、拖动开始
 */
class RayDragStartListener extends IconDragCallback {
    final LightRayScene theme;

    RayDragStartListener(LightRayScene v) {
        theme = v;
    }

    @Override
    public void onIconStartDrag() {
        theme.touchStart = theme.engine.getScrollState().getProgress();
        theme.touchYaw = theme.yaw;
        theme.touchPitch = theme.pitch;
        theme.horizontalDrag = true;
    }

    @Override
    public void onIconEndDrag() {
        theme.horizontalDrag = false;
    }
}
