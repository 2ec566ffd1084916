package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;
import com.engine.parser.render.graphics.effect.Particle;

/**
 * 内平移--向左平移动画
 */
public class ZoomSlideLeft extends InterpolatedEffect {

    private float offsetX;

    @Override
    public void prepare(Rectangle target) {
        target.position().reset();
        target.scale().setAll(ZOOM_SCALE, ZOOM_SCALE, NORMAL_SCALE);
        float width = target.width() * ZOOM_SCALE;
        offsetX = (width - Particle.getScreenWidth()) / 2;
    }

    @Override
    public void update(Rectangle target, float progress) {
        // 整体向左平移动画，保证露出中心
        float xPos = interpolator.getInterpolation(progress) * -offsetX;
        target.position().x = xPos;
    }

}
