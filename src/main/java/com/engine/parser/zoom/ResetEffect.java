package com.engine.parser.zoom;

import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;

/**
 * 复位Effect
 * 恢复图片位置、比例
 */

public class ResetEffect extends InterpolatedEffect {

	@Override
	public void prepare(Rectangle target) {
		target.position().reset();
    target.scale().setAll(NORMAL_SCALE, NORMAL_SCALE, NORMAL_SCALE);
	}

	@Override
	public void update(Rectangle target, float animationCompletion) {
	}
}
