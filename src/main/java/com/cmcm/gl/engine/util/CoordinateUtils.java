/*
 * Converts coordinates between a centre-origin, y-up space and a top-left, y-down space, writing
 * the results back into the passed array or rect.
 */
package com.cmcm.gl.engine.util;

import android.graphics.Rect;

import com.cmcm.gl.engine.GLEngine;

public class CoordinateUtils {
	public static void flipRect(Rect rect, int height){
		int top=rect.top;
		// Mirrors vertically: with height 100, top 10 and bottom 30 become top 70 and bottom 90.
		rect.top=height - rect.bottom;
		rect.bottom=height - top;
	}
	public static float[] toScreenCenteredCoordinates(float[] coords) {
		return toCenteredCoordinates(coords,
				GLEngine.getInstance().getRenderer().getRenderState().getWidth(),
				GLEngine.getInstance().getRenderer().getRenderState().getHeight());
	}
	public static float[] toCenteredCoordinates(float[] coords, int width, int height) {
		// Example: width 200 and height 100 turn (10, 20) into (110, 30).
		coords[0] = coords[0] + width / 2f;
		coords[1] = (height / 2f) - coords[1];
		return coords;
	}
	public static int[] toCenteredIntCoordinates(int[] coords, int width, int height) {
		coords[0] = (int) (coords[0] + width / 2f);
		// Half the height uses integer division, so a height of 101 gives 50.
		coords[1] = (height / 2) - coords[1];
		return coords;
	}
	
}
