/*
 * Gives theme scripts trigonometry, angle conversion, absolute value, pi and random integers, each
 * computed with java.lang.Math or a shared Random and narrowed to float.
 */
package com.engine.parser.core;

import java.util.Random;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class MathCommands implements ScriptFunction {
	
	/**
	 * Static, so every MathCommands instance draws from one sequence.
	 */
	private static final Random random = new Random();
	
	/**
	 * seed is the exclusive upper bound, so the result runs from 0 to seed - 1; Random.nextInt
	 * throws IllegalArgumentException when it is zero or negative.
	 */
	public static final float nextRandom(int seed) {
		return random.nextInt(seed);
	}

	@Override
	public CommandValue invoke(String name, CommandValue... values) {
		// The trig functions take and return radians; arcsin and arccos give NaN for inputs
		// outside -1..1.
		if(name.equals("sin")) {
			return new CommandValue((float)Math.sin(values[0].floatValue));
		} else if(name.equals("cos")) {
			return new CommandValue((float)Math.cos(values[0].floatValue));
		} else if(name.equals("tan")) {
			return new CommandValue((float)Math.tan(values[0].floatValue));
		}  else if(name.equals("arcsin")) {
			return new CommandValue((float)Math.asin(values[0].floatValue));
		} else if(name.equals("arccos")) {
			return new CommandValue((float)Math.acos(values[0].floatValue));
		} else if(name.equals("arctan")) {
			return new CommandValue((float)Math.atan(values[0].floatValue));
		} else if("getPI".equals(name)) {
			return new CommandValue((float)Math.PI);
		} else if("abs".equals(name)) {
			return new CommandValue(Math.abs(values[0].floatValue));
		} else if("toDegrees".equals(name)) {
			return new CommandValue((float)Math.toDegrees(values[0].floatValue));
		} else if("toRadians".equals(name)) {
			return new CommandValue((float)Math.toRadians(values[0].floatValue));
		} else if("getRandom".equals(name)) {
			// The float argument is truncated toward zero first, so getRandom(6.9) yields an
			// integer from 0 to 5.
			return new CommandValue(nextRandom((int)values[0].floatValue));
		}
		
		return null;
	}

}
