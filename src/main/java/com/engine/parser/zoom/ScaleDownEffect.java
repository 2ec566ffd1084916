package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;

/**
 * 内缩小Effect
 */

public class ScaleDownEffect extends InterpolatedEffect {

	@Override
	public void prepare(Rectangle target) {
		target.position().reset();
		target.scale().setAll(ZOOM_SCALE, ZOOM_SCALE, NORMAL_SCALE);
	}

	@Override
	public void update(Rectangle target, float progress) {
		float interpolation = interpolator.getInterpolation(progress);
		float scale = ZOOM_SCALE - interpolation * (ZOOM_SCALE - NORMAL_SCALE);
		if (scale <= NORMAL_SCALE) {
			return;
		}
		target.scale().setAll(scale, scale, NORMAL_SCALE);
	}
}
