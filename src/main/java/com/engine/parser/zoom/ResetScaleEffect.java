/*
 * Zeroes the position and sets every scale axis to 1 in prepare; update leaves the plane exactly
 * as prepared.
 */
package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;

/**
 * 恢复原本大小Effect
 */

public class ResetScaleEffect extends InterpolatedEffect {

	@Override
	public void prepare(GridPlane target) {
		target.position().zero();
		target.scale().x = 1.0f;
		target.scale().y = 1.0f;
		target.scale().z = 1.0f;
	}

	@Override
	public void update(GridPlane target, float animationCompletion) {
	}
}
