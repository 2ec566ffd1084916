package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;
import com.engine.parser.render.graphics.effect.Particle;

/**
 * 内平移--向上平移动画
 */
public class ZoomSlideUp extends InterpolatedEffect {

    private float offsetY;

    @Override
    public void prepare(Rectangle target) {
        target.position().reset();
        target.scale().setAll(ZOOM_SCALE, ZOOM_SCALE, NORMAL_SCALE);
        float height = target.height() * ZOOM_SCALE;
        offsetY = (height - Particle.getScreenHeight()) / 2;
    }

    @Override
    public void update(Rectangle target, float progress) {
        // 整体向上平移动画，保证露出中心
        float interpolation = interpolator.getInterpolation(progress);
        float yPos = interpolation * offsetY;
        target.position().y = yPos;
    }

}
