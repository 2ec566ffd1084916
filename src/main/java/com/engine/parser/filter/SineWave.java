/*
 * Produces a sine-shaped value, scaled by the amplitude, that advances one phase step per step
 * call. Scripts drive it through invoke and read the current value with getValue.
 */
package com.engine.parser.filter;

import android.text.TextUtils;

import theme_engine.model.ModelNode;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class SineWave implements ScriptFunction {
    private static double angularFactor = 0.10471975511965977;
    private static final String frequencyKey = "frequency";
    private static final String amplitudeKey = "amplitude";
    private static final String reverseKey = "reverse";

    private static final String getValueName = "getValue";
    private static final String setFrequencyName = "setFrequency";
    private static final String setAmplitudeName = "setAmplitude";
    private static final String setReverseName = "setReverse";
    private static final String stepName = "step";

    private double phase = 0;
    private double angularStep;
    private float value;
    /**
     * True keeps negative half-waves. False folds them to positive, so the value never takes the
     * opposite sign of the amplitude.
     */
    private boolean reverse = true;
    /**
     * Defaults to 0, which keeps the value at 0 until an amplitude is set.
     */
    private float amplitude;

    public static SineWave configure(SineWave value, ModelNode node) {
        String speed = (String) node.getAttributes().get(frequencyKey);
        if (!TextUtils.isEmpty(speed)) {
            value.setFrequency(Float.parseFloat(speed));
        }
        String amplitude = (String) node.getAttributes().get(amplitudeKey);
        if (!TextUtils.isEmpty(amplitude)) {
            value.setAmplitude(Float.parseFloat(amplitude));
        }
        String reverse = (String) node.getAttributes().get(reverseKey);
        if (!TextUtils.isEmpty(reverse)) {
            value.setReverse(Boolean.parseBoolean(reverse));
        }
        return value;
    }

    public float getValue() {
        return value;
    }

    public void setAmplitude(float v) {
        amplitude = v;
    }

    /**
     * The value comes from the phase before it advances, so the first call after construction
     * gives sin(0) = 0.
     */
    public void step() {
        double newValue = Math.sin(phase);
        if (!reverse && newValue < 0) {
            newValue = Math.abs(newValue);
        }
        value = (float) (newValue * amplitude);
        phase += angularStep;
    }

    /**
     * The step is inversely proportional to f. With f = 1000 the phase advances exactly
     * angularFactor per step, and with f = 500 it advances twice that. A larger f therefore makes
     * the wave advance more slowly.
     */
    public void setFrequency(float f) {
        angularStep = angularFactor * (1000.0f / f);
    }

    public void setReverse(boolean v) {
        reverse = v;
    }

    @Override
    public CommandValue invoke(String functionName, CommandValue... args) {
        if(getValueName.equals(functionName)) {
            // getValue returns at once. Every other command falls through to null, and an unknown
            // name changes nothing.
            return new CommandValue(getValue());
        }
        if(setFrequencyName.equals(functionName)) {
            setFrequency(args[0].floatValue);
        }
        if(stepName.equals(functionName)) {
            step();
        }
        if (setAmplitudeName.equals(functionName)) {
            setAmplitude(args[0].floatValue);
        }
        if (setReverseName.equals(functionName)) {
            setReverse(args[0].booleanValue);
        }
        return null;
    }
}
