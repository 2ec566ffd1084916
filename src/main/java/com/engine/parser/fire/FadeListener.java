/*
 * Fades the skull theme's flame with the desktop effect by setting the alpha target of
 * FireTheme.tiltSmoother, which updateCanvasState applies to the flame model.
 */
package com.engine.parser.fire;

import com.engine.parser.core.DesktopEffectCallback;

/**
 * 2、火焰淡入淡出
 */
class FadeListener extends DesktopEffectCallback {

    final FireTheme theme;

    FadeListener(FireTheme v) {
        theme = v;
    }

    @Override
    public void onDesktopEffectStart() {
        theme.tiltSmoother.setTarget(255);
    }

    @Override
    public void onDesktopEffectEnd() {
        theme.tiltSmoother.setTarget(0);
    }
}
