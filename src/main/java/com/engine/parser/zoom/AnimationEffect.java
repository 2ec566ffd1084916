/*
 * Contract for zoom animations on a GridPlane: prepare sets the starting position and scale once,
 * then update applies each step for a completion value.
 */
package com.engine.parser.zoom;

import android.view.animation.Interpolator;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;

public interface AnimationEffect {

	int OPTION_0 = 0;
	int OPTION_1 = 1;
	int OPTION_2 = 2;
	int OPTION_3 = 3;
	int OPTION_4 = 4;

	float NORMAL_SCALE = 1.0f;
	float ZOOM_SCALE = 1.3f;

	void setInterpolator(Interpolator interpolator);
	void prepare(GridPlane target);
	void update(GridPlane target, float animationCompletion);
}
