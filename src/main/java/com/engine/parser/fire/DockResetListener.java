/*
 * When an icon drag starts, this saves the dock's current yaw; TiltDockScene.updateCanvasState
 * adds the finger's drag distance to the saved value, and drag end does nothing.
 */
package com.engine.parser.fire;

import com.engine.parser.core.IconDragCallback;

/**
 * 1、记录拖动开始时的角度
 */
class DockResetListener extends IconDragCallback {

    final TiltDockScene theme;

    DockResetListener(TiltDockScene v) {
        theme = v;
    }

    @Override
    public void onIconStartDrag() {
        theme.savedYaw = theme.currentYaw;
    }

    @Override
    public void onIconEndDrag() {

    }

}
