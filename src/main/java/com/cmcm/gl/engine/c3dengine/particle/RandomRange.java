/*
 * Draws floats from a RangeParams as base plus a uniform fraction of spread. When symmetric is
 * set, the sign is flipped at random.
 */
package com.cmcm.gl.engine.c3dengine.particle;

public class RandomRange {
	RangeParams params;

	public RandomRange() {
		this(0, 0, false);
	}

	public RandomRange(float base, float spread, boolean symmetric) {
		params = new RangeParams();
		params.base = base;
		params.spread = spread;
		params.symmetric = symmetric;
	}

	public float next() {
		// Base 2 and spread 3 give a value in [2, 5); symmetric also allows the mirrored range.
		float value = params.base
				+ (float) (Math.random() * (float) params.spread);
		if (params.symmetric) {
			if (Math.random() > 0.5) {
				value *= 1f;
			} else {
				value *= -1f;
			}
		}
		return value;
	}

	public void setBase(float base) {
		params.base = base;
	}

	public void setParams(RangeParams p) {
		// Copies the values rather than keeping the passed object.
		params.copyFrom(p);
	}

	public void setSymmetric(boolean symmetric) {
		params.symmetric = symmetric;
	}

	public void setSpread(float spread) {
		params.spread = spread;
	}
}
