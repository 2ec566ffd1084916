/*
 * Grows the x and y scale from NORMAL_SCALE toward ZOOM_SCALE along the interpolated progress,
 * with z held at 1.
 */
package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;

/**
 * 内扩大Effect
 */

public class ScaleUpEffect extends InterpolatedEffect {

	@Override
	public void prepare(GridPlane target) {
		target.position().zero();
		target.scale().set(NORMAL_SCALE, NORMAL_SCALE, NORMAL_SCALE);
	}

	@Override
	public void update(GridPlane target, float progress) {
		float interpolation = interpolator.getInterpolation(progress);
		float scale = NORMAL_SCALE + interpolation * (ZOOM_SCALE - NORMAL_SCALE);
		// At 1.3 or above the previous scale is kept; interpolation 0.5 gives 1 + 0.15 = 1.15.
		if (scale >= ZOOM_SCALE) {
			return;
		}
		target.scale().set(scale, scale, NORMAL_SCALE);
	}
}
