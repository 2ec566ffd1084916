/*
 * Wraps SensorManager rotation helpers for scripts: invoke maps each action name to one static
 * helper, wraps the result in a CommandValue and returns null for unknown names. The parallax and
 * rotation-XYZ helpers all feed the same static RotationTracker, so each of their calls goes
 * through one shared baseline, and the first call returns zeros. Results are in radians except
 * from the degree helpers. toOrientationDegrees returns one static buffer that the next call
 * overwrites.
 */
package com.engine.parser.filter;

import android.hardware.SensorManager;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class RotationSensor implements ScriptFunction {
	private static final String COVERT_ROTATION_VECTOR_CMD = "covertRotationVector";
	private static final String GET_ROTATION_MATRIX_CMD = "getRotationMatrixFromVector";

	private static final String REMAP_COORDINATE_CMD = "remapCoordinateSystem";
	private static final String GET_ORIENTATION_CMD = "getOrientation";

	private static final String GET_PARALLAX_X_CMD = "getParallaxX";
	private static final String GET_PARALLAX_Y_CMD = "getParallaxY";
	private static final String GET_ROTATION_XYZ_CMD = "getRotationXYZArray";
	private static final String GET_ROTATION_XYZ_DEGREES_CMD = "getRotationXYZDegreesArray";

	private static final float[] rotationMatrix = new float[16];
	private static final float[] orientation = new float[9];
	private static final float[] degreesBuffer = new float[]{0f, 0f, 0f};
	private static final RotationTracker tracker = new RotationTracker();

	private static float[] identityMatrix = new float[]{
			1, 0, 0, 0,
			0, 1, 0, 0,
			0, 0, 1, 0,
			0, 0, 0, 1
	};

	private static float[] onesVec4 = new float[]{
			1, 1, 1, 1
	};

	private static float[] quatIdentityA = new  float[] {1, 0, 0, 1};
	private static float[] quatIdentityB = new  float[] {1, 0, 0, 1};

	private static float[] crossBuffer = new  float[] {1, 0, 0, 1};

	/**
	 * Projects both vectors onto the plane normal to axis by zeroing that component and measures
	 * the angle between them. It signs the angle by the cross product's component on that axis,
	 * then restores both inputs.
	 */
	private static float axisAngle(float[] v1, float[] v2, int axis) {
		float orig = v1[axis];
		v1[axis] = 0;
		float saved = v2[axis];
		v2[axis] = 0;

		float angle = angleBetween(v1, v2);
		crossProduct(v1, v2, crossBuffer);
		if (crossBuffer[axis] > 0) {
			angle *= 1;
		} else {
			angle *= -1;
		}

		v1[axis] = orig;
		v2[axis] = saved;
		return angle;
	}



	/**
	 * The remap maps the device X axis to X and its Y axis to Z before getOrientation, which
	 * yields azimuth, pitch and roll. The buffer reorders these to pitch, azimuth and roll in
	 * degrees.
	 */
	public static float[] toOrientationDegrees(float[] deltaRotationVector) {
		SensorManager.getRotationMatrixFromVector(rotationMatrix, deltaRotationVector);
		SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X,
				SensorManager.AXIS_Z, rotationMatrix);
		SensorManager.getOrientation(rotationMatrix, orientation);
		degreesBuffer[0] = (float) Math.toDegrees(orientation[1]);
		degreesBuffer[1] = (float) Math.toDegrees(orientation[0]);
		degreesBuffer[2] = (float) Math.toDegrees(orientation[2]);
		return degreesBuffer;
	}



	public static float[] remapAxes(float[] currRotVector, int axisX, int axisY, float[] out) {
		SensorManager.remapCoordinateSystem(currRotVector, axisX, axisY,  out);
		return  out;
	}

	public static float[] rotationMatrixFromVector(float[] R, float[] r) {
		SensorManager.getRotationMatrixFromVector(R, r);
		return R;
	}

	/**
	 * Writes v1 × v2 into res: (1,0,0) × (0,1,0) gives (0,0,1). res must not be v1 or v2, because
	 * later components read inputs that would already be overwritten.
	 */
	public static float[] crossProduct(float[] v1, float[] v2, float[] res) {
		res[0] = v1[1]*v2[2] - v1[2]*v2[1];
		res[1] = v2[0]*v1[2] - v2[2]*v1[0];
		res[2] = v1[0]*v2[1] - v1[1]*v2[0];
		return res;
	}

	public static float parallaxX(float[] rawVector) {
		// getAngleChange reports rotation about z, x and y in that order, so delta[2] is the tilt
		// about the y axis. A null result before a baseline exists gives 0.
		float[] delta = tracker.update(rawVector);
		float x = 0;

		if (delta != null && delta.length > 2) {
			x = delta[2];
		}

		return x;
	}

	public static float[] extractOrientation(float[] remapMatrix, float[] orientations) {
		SensorManager.getOrientation(remapMatrix, orientations);

		return orientations;
	}



	public static float parallaxY(float[] rawVector) {
		float[] delta = tracker.update(rawVector);
		float x = 0;

		if (delta != null && delta.length > 2) {
			// delta[1] is the rotation about x, negated.
			x = -delta[1];
		}

		return x;
	}


	private static float angleBetween(float[] v1, float[] v2) {
		// Takes the acos of the normalised dot product, in degrees: (1,0,0) and (0,1,0) give 90.
		float angle = (float) Math.toDegrees(Math.acos( (v1[0] * v2[0] + v1[1] * v2[1] + v1[2] * v2[2])
						/ ( (float) Math.sqrt(v1[0] * v1[0] + v1[1] * v1[1] + v1[2] * v1[2])
						* (float) Math.sqrt(v2[0] * v2[0] + v2[1] * v2[1] + v2[2] * v2[2])
						) )
		);
		// A zero-length vector, or a ratio just outside [-1, 1] from rounding, makes acos return
		// NaN, which is reported as 0.
		if (Float.isNaN(angle)) {
			angle = 0;
		}

		return angle;
	}

	public static float[] getRotationXYZ(float[] rawVector) {
		float[] delta = tracker.update(rawVector);
		// Unlike degreesBuffer, this is a new array on each call, so callers may keep it.
		float[] orientation = new float[]{0f, 0f, 0f};

		if (delta != null && delta.length > 2) {
			// Reorders getAngleChange's z, x, y into x, y, z.
			orientation[0] = delta[1];
			orientation[1] = delta[2];
			orientation[2] = delta[0];
		}

		return orientation;
	}

	public static float[] getRotationXYZDegrees(float[] rawVector) {
		float[] tmp = getRotationXYZ(rawVector);
		tmp[0] = (float) Math.toDegrees(tmp[0]);
		tmp[1] = (float) Math.toDegrees(tmp[1]);
		tmp[2] = (float) Math.toDegrees(tmp[2]);
		return tmp;
	}


	@Override
	public CommandValue invoke(String actionName, CommandValue... args) {
		CommandValue result = null;
		if (COVERT_ROTATION_VECTOR_CMD.equals(actionName)) {
			float[] remappedVector = toOrientationDegrees(args[0].floatArray);
			result = new CommandValue(remappedVector);
		} else if (GET_ROTATION_MATRIX_CMD.equals(actionName)) {
			// Writes the matrix into the caller's args[0] array and returns that same array.
			result = new CommandValue(rotationMatrixFromVector(args[0].floatArray, args[1].floatArray));
		} else if (REMAP_COORDINATE_CMD.equals(actionName)) {
			// The axis constants arrive as floats and are cast to int.
			result = new CommandValue(remapAxes(args[0].floatArray, (int) args[1].floatValue,
					(int) args[2].floatValue, args[3].floatArray));
		} else if (GET_ORIENTATION_CMD.equals(actionName)) {
			result = new CommandValue(extractOrientation(args[0].floatArray, args[1].floatArray));
		} else if (GET_PARALLAX_X_CMD.equals(actionName)) {
			result = new CommandValue(parallaxX(args[0].floatArray));
		}  else if (GET_PARALLAX_Y_CMD.equals(actionName)) {
			result = new CommandValue(parallaxY(args[0].floatArray));
		} else if (GET_ROTATION_XYZ_CMD.equals(actionName)) {
			result = new CommandValue(getRotationXYZ(args[0].floatArray));
		} else if (GET_ROTATION_XYZ_DEGREES_CMD.equals(actionName)) {
			result = new CommandValue(getRotationXYZDegrees(args[0].floatArray));
		}

		return result;
	}

}
