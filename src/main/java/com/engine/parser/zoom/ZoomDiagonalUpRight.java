package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;
import com.engine.parser.render.graphics.effect.Particle;

/**
 * 内对角线平移--向右上方向平移动画
 */
public class ZoomDiagonalUpRight extends InterpolatedEffect {

    private float offsetX;
    private float offsetY;

    @Override
    public void prepare(Rectangle target) {
        target.position().reset();
        target.scale().setAll(ZOOM_SCALE, ZOOM_SCALE, NORMAL_SCALE);
        float width = target.width() * ZOOM_SCALE;
        float height = target.height() * ZOOM_SCALE;
        offsetX = (width - Particle.getScreenWidth()) / 2;
        offsetY = (height - Particle.getScreenHeight()) / 2;
    }

    @Override
    public void update(Rectangle target, float progress) {
        // 整体向右上方向平移，保证露出中心
        float interpolation = interpolator.getInterpolation(progress);
        float yPos = interpolation * offsetY;
        float xPos = interpolation * offsetX;
        target.position().x = xPos;
        target.position().y = yPos;
    }

}
