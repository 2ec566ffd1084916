/*
 * While a desktop effect runs, this speeds up the lava scene's embers to rate 100, y speed 20 and
 * y range 7. When the effect ends, it restores the idle set configured in
 * FireLavaScene.buildScene.
 */
package com.engine.parser.fire;

import com.engine.parser.core.DesktopEffectCallback;

class IntensityFadeListener extends DesktopEffectCallback {

    final FireLavaScene theme;

    IntensityFadeListener(FireLavaScene v) {
        theme = v;
    }

    @Override
    public void onDesktopEffectStart() {
        theme.particles.setParticleSpeed(100);
        theme.particles.setSpeedY(20f);
        theme.particles.setSpeedRangeY(7);
    }

    @Override
    public void onDesktopEffectEnd() {
        theme.particles.setParticleSpeed(20);
        theme.particles.setSpeedY(7f);
        theme.particles.setSpeedRangeY(5);
    }
}
