/*
 * When an icon drag starts, this saves the ray's current rotation as the base for
 * RayRotationUpdater and sets rayDragging; drag end clears the flag, leaving the ray at its last
 * angle.
 */
package com.engine.parser.fire;

import com.engine.parser.core.IconDragCallback;

/**
 *1、手指按住星光
 */
class RayPitchDragListener extends IconDragCallback {
    final LightRayScene theme;

    RayPitchDragListener(LightRayScene v) {
        theme = v;
    }

    @Override
    public void onIconStartDrag() {
        theme.rayDragging = true;
        theme.rayTouchYaw = theme.rayYaw;
        theme.rayTouchPitch = theme.rayPitch;
    }

    @Override
    public void onIconEndDrag() {
        theme.rayDragging = false;
    }
}
