/*
 * Measures rotation relative to a baseline rotation vector. The first update after construction or
 * reset stores the baseline and returns null; later updates return the angle change from it.
 */
package com.engine.parser.filter;

import android.hardware.SensorManager;

class RotationTracker {
	private float[] scratchInput;
	private float[] angleDelta = new float[3];
	private boolean initialized = false;
	private float[] initialR = new float[16];
	private float[] currentR = new float[16];
	private float[] deltaR = new float[16];

	public void reset() {
		initialized = false;
	}

	public float[] update(float[] v) {
		float[] angles = null;
		if (v == null) {
			return angles;
		}

		v = copyFirstFour(v);

		if (!initialized) {
			setBaseline(v);
		} else {

			SensorManager.getRotationMatrixFromVector(currentR, v);
			SensorManager.getAngleChange(angleDelta, currentR, initialR);
			// The same angleDelta array is returned each time and overwritten by the next update.
			angles = angleDelta;
		}

		return angles;
	}

	float[] copyFirstFour(float[] v) {
		// Longer vectors are cut to their first four values in a reused buffer.
		if (v.length > 4) {
			if (scratchInput == null) {
				scratchInput = new float[4];
			}
			System.arraycopy(v, 0, scratchInput, 0, 4);
			v = scratchInput;
		}

		return v;
	}

	protected void setBaseline(float[] v) {
		SensorManager.getRotationMatrixFromVector(initialR, v);
		initialized = true;
	}
}
