/*
 * Applies the same speed switch as IntensityFadeListener, triggered by icon drags: fast embers
 * while dragging, and the idle values from FireLavaScene.buildScene once the drag ends. Both
 * listeners write the same fields, so the last handler to run decides the values.
 */
package com.engine.parser.fire;

import com.engine.parser.core.IconDragCallback;

class IntensityListener extends IconDragCallback {

    final FireLavaScene theme;

    IntensityListener(FireLavaScene v) {
        theme = v;
    }

    @Override
    public void onIconStartDrag() {
        theme.particles.setParticleSpeed(100);
        theme.particles.setSpeedY(20f);
        theme.particles.setSpeedRangeY(7);
    }

    @Override
    public void onIconEndDrag() {
        theme.particles.setParticleSpeed(20);
        theme.particles.setSpeedY(7f);
        theme.particles.setSpeedRangeY(5);
    }
}
