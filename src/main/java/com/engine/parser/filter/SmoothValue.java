/*
 * Eases a value toward a target for scripts. setTargetValue turns an absolute input into a target
 * relative to a baseline taken from the first input, and each step moves value part of the way
 * there. invoke maps script action names to these methods, and configure reads speed and limits
 * from a model node.
 */
package com.engine.parser.filter;

import android.text.TextUtils;

import theme_engine.model.ModelNode;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class SmoothValue implements ScriptFunction {


	private static final String SPEED_KEY = "speed";

	private static final String GET_VALUE_CMD = "getValue";
	private static final String SET_TARGET_CMD = "setTargetValue";
	private static final String SET_SPEED_CMD = "setSpeed";
	private static final String STEP_CMD = "step";
	private static final String SET_LIMIT_RANGE_CMD = "setLimitRange";
	private static final String SET_TARGET_ROTATION_CMD = "setTargetValueRotation";
	private static final String LIMIT_RANGE_KEY = "limitRange";


	private float value;
    private float target;
    private float speed = 1;
    private boolean first = true;
    private float current;
    private float minLimit;
    private float maxLimit;
    private boolean hasLimit = false;


	/**
	 * limitRange is read as "min,max", for example "-30,30".
	 */
	public static SmoothValue configure(SmoothValue instance, ModelNode config) {
		String speedString = (String) config.getAttributes().get(SPEED_KEY);
		if (!TextUtils.isEmpty(speedString)) {
			instance.setSpeed(Float.parseFloat(speedString));
		}

		String limitRangeString = (String) config.getAttributes().get(LIMIT_RANGE_KEY);
		if (!TextUtils.isEmpty(limitRangeString)) {
			String[] tmp = limitRangeString.split(",");
			instance.setLimitRange(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]));
		}
		return instance;
	}

	@Override
	public CommandValue invoke(String actionName, CommandValue... args) {
		CommandValue result = null;
		if (GET_VALUE_CMD.equals(actionName)) {
			result = new CommandValue(getValue());
		} else if (SET_TARGET_CMD.equals(actionName)) {
			setTargetValue(args[0].floatValue);
		} else if (STEP_CMD.equals(actionName)) {
			step();
		} else if (SET_SPEED_CMD.equals(actionName)) {
			setSpeed(args[0].floatValue);
		} else if (SET_LIMIT_RANGE_CMD.equals(actionName)) {
			setLimitRange(args[0].floatValue, args[1].floatValue);
		} else if (SET_TARGET_ROTATION_CMD.equals(actionName)) {
			setTargetValueRotation(args[0].floatValue);
		}
		return result;
	}

	public void step() {
        // Moves the fraction speed of the remaining gap: going from 0 toward 10 with speed 0.2,
        // value becomes 2, then 3.6.
        value += (target - value) * speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setLimitRange(float min, float max) {
        this.minLimit = min;
        this.maxLimit = max;
        hasLimit = true;
    }

    public float getValue() {
        return value;
    }

    public void setTargetValue(float v) {
        // The first input only sets the baseline and leaves target at 0.
        if (first) {
            first = false;
            current = v;
        } else {
            target = v - current;

            // Clamping shifts the baseline along with the input. With baseline 0 and range [-10,
            // 10], input 15 gives target 10 and baseline 5, so a later input of 12 gives target 7.
            if (hasLimit) {
                if (target < minLimit) {
                    target = minLimit;
                    current = v - target;
                } else if (target > maxLimit) {
                    target = maxLimit;
                    current = v - target;
                }
            }
        }
    }

    public void setTargetValueRotation(float v) {
	    // Before the first input no wrap is applied. Otherwise whichever of v and v ∓ 360 is
	    // nearer the baseline is used: with baseline 0, input 350 becomes -10.
	    if (!first) {

		    if (v != 0) {
			    float reverse = v < 0 ? v + 360 : v - 360;
			    if (Math.abs(reverse - current) < Math.abs(v - current)) {
				    v = reverse;
			    }
		    }

	    }

        setTargetValue(v);
    }


    public void setValue(float value) {
        this.value = value;
    }

}
