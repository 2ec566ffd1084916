/*
 * Holds the interpolator that maps progress to motion, linear until replaced; setInterpolator
 * ignores null, so the current curve is kept.
 */
package com.engine.parser.zoom;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class InterpolatedEffect implements AnimationEffect {

	protected Interpolator interpolator = new LinearInterpolator();

	@Override
	public void setInterpolator(Interpolator interpolator) {
		if (interpolator != null) {
			this.interpolator = interpolator;
		}
	}
}
