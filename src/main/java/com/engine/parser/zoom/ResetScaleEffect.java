package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;

/**
 * 恢复原本大小Effect
 */

public class ResetScaleEffect extends InterpolatedEffect {

	@Override
	public void prepare(Rectangle target) {
		target.position().reset();
		target.scale().x = 1.0f;
		target.scale().y = 1.0f;
		target.scale().z = 1.0f;
	}

	@Override
	public void update(Rectangle target, float animationCompletion) {
	}
}
