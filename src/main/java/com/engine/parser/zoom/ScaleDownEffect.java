/*
 * Shrinks the x and y scale from ZOOM_SCALE toward NORMAL_SCALE along the interpolated progress,
 * with z held at 1.
 */
package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;

/**
 * 内缩小Effect
 */

public class ScaleDownEffect extends InterpolatedEffect {

	@Override
	public void prepare(GridPlane target) {
		target.position().zero();
		target.scale().set(ZOOM_SCALE, ZOOM_SCALE, NORMAL_SCALE);
	}

	@Override
	public void update(GridPlane target, float progress) {
		float interpolation = interpolator.getInterpolation(progress);
		float scale = ZOOM_SCALE - interpolation * (ZOOM_SCALE - NORMAL_SCALE);
		// At 1.0 or below the previous scale is kept; interpolation 0.5 gives 1.3 - 0.15 = 1.15.
		if (scale <= NORMAL_SCALE) {
			return;
		}
		target.scale().set(scale, scale, NORMAL_SCALE);
	}
}
