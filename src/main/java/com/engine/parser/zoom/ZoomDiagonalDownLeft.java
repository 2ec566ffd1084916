/*
 * Zooms the plane to ZOOM_SCALE in x and y, then slides it left and down, from the origin at
 * interpolation 0 to (-offsetX, -offsetY) at interpolation 1.
 */
package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.engine.parser.filter.DimenUtils;

/**
 * 内对角线平移--向左下方向平移动画
 */
public class ZoomDiagonalDownLeft extends InterpolatedEffect {

    private float offsetX;
    private float offsetY;

    @Override
    public void prepare(GridPlane target) {
        target.position().zero();
        target.scale().set(ZOOM_SCALE, ZOOM_SCALE, NORMAL_SCALE);
        float width = target.width() * ZOOM_SCALE;
        float height = target.height() * ZOOM_SCALE;
        // Half the excess of the zoomed plane over the screen: width 1000 zooms to 1300, which on
        // a 1080 screen gives 110. A plane smaller than the screen makes this negative, reversing
        // the slide.
        offsetX = (width - DimenUtils.getScreenWidth()) / 2;
        offsetY = (height - DimenUtils.getScreenHeight()) / 2;
    }

    @Override
    public void update(GridPlane target, float progress) {
        // 整体向左下方向平移，保证露出中心
        float interpolation = interpolator.getInterpolation(progress);
        float yPos = interpolation * offsetY;
        float xPos = interpolation * offsetX;
        target.position().x = -xPos;
        target.position().y = -yPos;
    }

}
