/*
 * Places the plane at the origin at normal scale in prepare; update does nothing, so that state
 * holds for the whole animation.
 */
package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;

/**
 * 复位Effect
 * 恢复图片位置、比例
 */

public class ResetEffect extends InterpolatedEffect {

	@Override
	public void prepare(GridPlane target) {
		target.position().zero();
    target.scale().set(NORMAL_SCALE, NORMAL_SCALE, NORMAL_SCALE);
	}

	@Override
	public void update(GridPlane target, float animationCompletion) {
	}
}
