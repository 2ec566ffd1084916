/*
 * Eases a current value toward a target by a fixed fraction of the remaining gap on each step
 * call, and can snap to the target once it is close enough. Scripts set the target and read the
 * value through invoke.
 */
package com.engine.parser.filter;

import android.text.TextUtils;

import theme_engine.model.ModelNode;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class SmoothValue2 implements ScriptFunction {

    private static final String speedKey = "speed";
    /**
     * The attribute key is spelled "critcal"; configure passes its value to setThreshold.
     */
    private static final String thresholdKey = "critcal";

    private static final String getValueName = "getValue";
    private static final String setTargetValueName = "setTargetValue";
    private static final String stepName = "step";
    private static final String setSpeedName = "setSpeed";

    private float target;
    private float current;
    private float threshold = 0;
    /**
     * The fraction of the gap covered per step; a speed of 1 reaches the target in one step.
     */
    private float speed = 1;

    public static SmoothValue2 configure(SmoothValue2 value, ModelNode node) {
        String speed = (String) node.getAttributes().get(speedKey);
        if (!TextUtils.isEmpty(speed)) {
            value.setSpeed(Float.parseFloat(speed));
        }
        String critical = (String) node.getAttributes().get(thresholdKey);
        if (!TextUtils.isEmpty(critical)) {
            value.setThreshold(Float.parseFloat(critical));
        }
        return value;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTarget(float speed) {
        target = speed;
    }

    public float getCurrent() {
        return current;
    }

    public void setCurrent(float c) {
        current = c;
    }

    public void setThreshold(float t) {
        threshold = t;
    }

    /**
     * Example with speed 0.5, current 0 and target 10: the steps give 5, 7.5 and 8.75. With
     * threshold 2, the third step's gap of 1.25 is below the threshold, so current snaps to 10.
     * With threshold 0, no snapping happens.
     */
    public void step() {
        if (current != target) {
            current += (target - current) * speed;
            if (threshold != 0) {
                if ((Math.abs(current - target) < threshold)) {
                    current = target;
                }
            }
        }
    }
    @Override
    public CommandValue invoke(String functionName, CommandValue... args) {
        if(getValueName.equals(functionName)) {
            return new CommandValue(getCurrent());
        }
        if(setTargetValueName.equals(functionName)) {
            setTarget(args[0].floatValue);
        }
        if(stepName.equals(functionName)) {
            step();
        }
        if (setSpeedName.equals(functionName)) {
            setSpeed(args[0].floatValue);
        }
        return null;
    }
}
