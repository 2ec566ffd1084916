/*
 * Wraps a TimedParticleEmitter as the render node of a textured widget and lets script commands
 * change it through invoke. The constructor builds the emitter from a maximum count, survival
 * duration and size, and each setter then writes one value to it through the particles field.
 * Script names and emitter properties differ, e.g. speed X writes alpha and speed range Z writes
 * scale.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.particle.ParticleSettings;
import com.cmcm.gl.engine.c3dengine.particle.TimedParticleEmitter;
import com.engine.parser.core.EngineContext;

import java.util.Map;

import theme_engine.script.CommandParser.CommandValue;

public class ParticleSpeedCommand extends TextureWidget {

	public static final String MAXIMUM = "maximum";
	public static final String SURVIVAL_DURATION = "survivalDuration";
	public static final String SIZE = "size";

	private static final String SET_SPEED_X = "setSpeedX";
	private static final String SET_SPEED_RANGE_X = "setSpeedRangeX";
	private static final String SET_SPEED_REVER_X = "setSpeedReverX";

	private static final String SET_SPEED_Y = "setSpeedY";
	private static final String SET_SPEED_RANGE_Y = "setSpeedRangeY";
	private static final String SET_SPEED_REVER_Y = "setSpeedReverY";

	private static final String SET_SPEED_Z = "setSpeedZ";
	private static final String SET_SPEED_RANGE_Z = "setSpeedRangeZ";
	private static final String SET_SPEED_REVER_Z = "setSpeedReverZ";

	private static final String SET_PARTICLE_COLOR = "setParticleColor";

	private static final String SET_PARTICLE_SPEED = "setParticleSpeed";

	/**
	 * Same object as the render node, set in initParticles.
	 */
	protected ParticleSettings particles;

	public ParticleSpeedCommand(EngineContext context, int maximum, int survivalDuration, float size) {
		super(context);
		initParticles(maximum, survivalDuration, size);
	}

	/**
	 * Applies only the base widget's keys; no particle keys are read here, and base and params are
	 * passed to applyParams without a null check.
	 */
	public static ParticleSpeedCommand fromMap(Map params, ParticleSpeedCommand base) {
		base = (ParticleSpeedCommand) applyParams(params, base);
		return base;
	}

	/**
	 * Handled commands return null; any other command goes to super.invoke and its result is
	 * returned.
	 */
	@Override
	public CommandValue invoke(String command, CommandValue... params) {
		CommandValue value = null;
		if (SET_SPEED_X.equals(command)) {
			setSpeedX(params[0].floatValue);
		} else if (SET_SPEED_RANGE_X.equals(command)) {
			setSpeedRangeX(params[0].floatValue);
		} else if (SET_SPEED_REVER_X.equals(command)) {
			setSpeedReverX(params[0].booleanValue);
		} else if (SET_SPEED_Y.equals(command)) {
			setSpeedY(params[0].floatValue);
		} else if (SET_SPEED_RANGE_Y.equals(command)) {
			setSpeedRangeY(params[0].floatValue);
		} else if (SET_SPEED_REVER_Y.equals(command)) {
			setSpeedReverY(params[0].booleanValue);
		} else if (SET_SPEED_Z.equals(command)) {
			setSpeedZ(params[0].floatValue);
		} else if (SET_SPEED_RANGE_Z.equals(command)) {
			setSpeedRangeZ(params[0].floatValue);
		} else if (SET_SPEED_REVER_Z.equals(command)) {
			setSpeedReverZ(params[0].booleanValue);
		} else if (SET_PARTICLE_COLOR.equals(command)) {
			setParticleColor(params[0].intArray);
		} else if (SET_PARTICLE_SPEED.equals(command)) {
			// The float is truncated toward zero, e.g. 3.7 gives frame 3.
			setParticleSpeed((int) params[0].floatValue);
		} else {
			value = super.invoke(command, params);
		}
		return value;
	}

	/**
	 * Speed X, Y and Z write alpha, x and y; the matching Rever flags toggle the alpha, x and y
	 * enable switches.
	 */
	public void setSpeedX(float speedX) {
		particles.setAlpha(speedX);
	}

	public void setParticleSpeed(int particleSpeed) {
		particles.setFrame(particleSpeed);
	}

	// Creates the emitter, installs it as the render node and applies its settings.
	public void initParticles(int maximum, int survivalDuration, float size) {
		setRenderNode(TimedParticleEmitter.create(maximum, survivalDuration, size));
		particles = (TimedParticleEmitter) getRenderNode();
		particles.apply();
	}

	public void setSpeedReverX(boolean reverseX) {
		particles.setAlphaEnabled(reverseX);
	}

	public void setParticleColor(int[] particleColor) {
		particles.setColors(particleColor);
	}

	public void setSpeedY(float speedY) {
		particles.setX(speedY);
	}

	public void setSpeedReverY(boolean reverseY) {
		particles.setXEnabled(reverseY);
	}

	public void setSpeedZ(float speedZ) {
		particles.setY(speedZ);
	}

	public void setSpeedReverZ(boolean reverseZ) {
		particles.setYEnabled(reverseZ);
	}

	/**
	 * Speed range X, Y and Z write the emitter's z, speed and scale values.
	 */
	public void setSpeedRangeX(float randX) {
		particles.setZ(randX);
	}

	public void setSpeedRangeY(float randY) {
		particles.setSpeed(randY);
	}

	public void setSpeedRangeZ(float randZ) {
		particles.setScale(randZ);
	}

}
