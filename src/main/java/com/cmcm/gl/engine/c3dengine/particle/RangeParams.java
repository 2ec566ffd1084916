/*
 * Plain holder of a range's base, spread and symmetric flag. Its protected constructor limits
 * creation to this package and subclasses.
 */
package com.cmcm.gl.engine.c3dengine.particle;

public class RangeParams {
	public float base;
	public float spread;
	public boolean symmetric;

	protected RangeParams() {
	}

	public void copyFrom(RangeParams p) {
		this.base = p.base;
		this.spread = p.spread;
		this.symmetric = p.symmetric;
	}
}
