package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;

/**
 * 内扩大Effect
 */

public class ScaleUpEffect extends InterpolatedEffect {

	@Override
	public void prepare(Rectangle target) {
		target.position().reset();
		target.scale().setAll(NORMAL_SCALE, NORMAL_SCALE, NORMAL_SCALE);
	}

	@Override
	public void update(Rectangle target, float progress) {
		float interpolation = interpolator.getInterpolation(progress);
		float scale = NORMAL_SCALE + interpolation * (ZOOM_SCALE - NORMAL_SCALE);
		if (scale >= ZOOM_SCALE) {
			return;
		}
		target.scale().setAll(scale, scale, NORMAL_SCALE);
	}
}
