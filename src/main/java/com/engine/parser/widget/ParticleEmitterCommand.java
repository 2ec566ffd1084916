/*
 * Exposes a ParticleEffect to the theme script engine in two ways. fromMap reads string values
 * from a parsed map, applies them to the effect and then starts it. invoke matches a command name
 * and passes its typed CommandValue arguments to the same public setters. Each setter forwards one
 * value to the single ParticleEffect held in emitter, the same object the base widget holds as
 * renderNode, so the drawing and texture-upload overrides reach it too. Many script names map to
 * emitter properties with other names, so a change must follow the emitter setter each one calls.
 */
package com.engine.parser.widget;

import android.graphics.Color;

import com.cmcm.gl.engine.math.Color2;
import com.engine.parser.core.EngineContext;
import com.engine.parser.particle.ParticleEffect;

import java.util.Map;

import theme_engine.script.CommandParser.CommandValue;

/**
 * A textured widget whose render node is a ParticleEffect; every setter writes straight through to
 * that effect, so the widget keeps no particle values of its own.
 */
public class ParticleEmitterCommand extends TextureWidget {

	/**
	 * Command names matched by invoke; the script's command string must equal one exactly, since
	 * the match uses String.equals and is case-sensitive.
	 */
	public static final String SET_PARTICLE_HEIGHT_VARIANCE = "setParticleHeightVariance";
	public static final String SET_IS_PARTICLE_SQUARE_SIZE = "setIsParticleSquareSize";
	public static final String SET_IS_PARTICLE_CROSS_FLIP = "setIsParticleCrossFlip";
	public static final String SET_PARTICLE_START_SIZE_SCALE = "setParticleStartSizeScale";
	public static final String SET_PARTICLE_START_SIZE_SCALE_VARIANCE = "setParticleStartSizeScaleVariance";
	public static final String SET_PARTICLE_END_SIZE_SCALE = "setParticleEndSizeScale";
	public static final String SET_PARTICLE_END_SIZE_SCALE_VARIANCE = "setParticleEndSizeScaleVariance";
	public static final String SET_PARTICLE_GRAVITY_X = "setParticleGravityX";
	public static final String SET_PARTICLE_GRAVITY_Y = "setParticleGravityY";
	public static final String SET_PARTICLE_GRAVITY_Z = "setParticleGravityZ";

	public static final String SET_PARTICLE_FLOATING_SPEED_X = "setParticleFloatingSpeedX";
	public static final String SET_PARTICLE_FLOATING_SPEED_X_VARIANCE = "setParticleFloatingSpeedXVariance";
	public static final String SET_PARTICLE_FLOATING_SPEED_Y = "setParticleFloatingSpeedY";
	public static final String SET_PARTICLE_FLOATING_SPEED_Y_VARIANCE = "setParticleFloatingSpeedYVariance";

	public static final String SET_PARTICLE_START_COLOR = "setParticleStartColor";
	public static final String SET_PARTICLE_TYPE = "setParticleType";

	public static final String SET_EMITTER_PARTICLE_COUNT = "setEmitterParticleCount";
	/**
	 * START_EMITTER and KILL_ALL_PARTICLE_ITEMS have no map key in fromMap, so they act only when
	 * a script invokes them.
	 */
	public static final String START_EMITTER = "startEmitter";
	public static final String KILL_ALL_PARTICLE_ITEMS = "killAllParticleItems";

	/**
	 * fromMap reads no keys for these acceleration, screen and double-side commands, so they are
	 * set through invoke.
	 */
	public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_X = "setParticleAbsAngularSpeedX";
	public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_Y = "setParticleAbsAngularSpeedY";
	public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_Z = "setParticleAbsAngularSpeedZ";
	public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_X_VARIANCE = "setParticleAbsAngularSpeedXVariance";
	public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_Y_VARIANCE = "setParticleAbsAngularSpeedYVariance";
	public static final String SET_PARTICLE_ABS_ANGULAR_SPEED_Z_VARIANCE = "setParticleAbsAngularSpeedZVariance";
	public static final String SET_IS_PARTICLE_DISAPPEARED_IF_OUTOF_SCREEN = "setIsParticleDisappearedIfOutofScreen";
	public static final String SET_IS_TEXTURE_DOUBLE_SIDE = "setIsTextureDoubleSide";

	/**
	 * Typed view of renderNode, assigned once in the constructor and used by every setter below.
	 */
	private final ParticleEffect emitter;

	public static final String TYPE = "type";
	public static final String SET_PARTICLE_END_COLOR = "setParticleEndColor";
	public static final String SET_MAX_PARTICLES = "setMaxParticles";
	public static final String SET_GENERATOR_INTERVAL = "setGeneratorInterval";
	public static final String SET_GENERATOR_PERCENTAGE_PER_FRAME = "setGeneratorPercentagePerFrame";
	public static final String SET_PARTICLE_LIFESPAN = "setParticleLifespan";
	public static final String SET_PARTICLE_LIFE_VARIANCE = "setParticleLifeVariance";

	// emitter position and some direction parameters
	public static final String SET_PARTICLE_START_POSITION_X_MIN = "setParticleStartPositionXMin";
	public static final String SET_PARTICLE_START_POSITION_X_MAX = "setParticleStartPositionXMax";
	public static final String SET_PARTICLE_START_POSITION_Y_MIN = "setParticleStartPositionYMin";
	public static final String SET_PARTICLE_START_POSITION_Y_MAX = "setParticleStartPositionYMax";
	public static final String SET_PARTICLE_START_POSITION_Z_MIN = "setParticleStartPositionZMin";
	public static final String SET_PARTICLE_START_POSITION_Z_MAX = "setParticleStartPositionZMax";
	public static final String SET_PARTICLE_START_SPEED_X_MIN = "setParticleStartSpeedXMin";
	public static final String SET_PARTICLE_START_SPEED_X_MAX = "setParticleStartSpeedXMax";
	public static final String SET_PARTICLE_START_SPEED_Y_MIN = "setParticleStartSpeedYMin";
	public static final String SET_PARTICLE_START_SPEED_Y_MAX = "setParticleStartSpeedYMax";
	public static final String SET_PARTICLE_START_SPEED_Z_MIN = "setParticleStartSpeedZMin";
	public static final String SET_PARTICLE_START_SPEED_Z_MAX = "setParticleStartSpeedZMax";
	public static final String SET_PARTICLE_START_ROTATION_MIN = "setParticleStartRotationMin";
	public static final String SET_PARTICLE_START_ROTATION_MAX = "setParticleStartRotationMax";
	public static final String SET_PARTICLE_FADING_IN_ANIMATION_TIME = "setParticleFadingInAnimationTime";
	public static final String SET_PARTICLE_FADING_OUT_ANIMATION_TIME = "setParticleFadingOutAnimationTime";

	public static final String SET_PARTICLE_WIDTH = "setParticleWidth";
	public static final String SET_PARTICLE_WIDTH_VARIANCE = "setParticleWidthVariance";
	public static final String SET_PARTICLE_HEIGHT = "setParticleHeight";

	// Map keys
	public static final String PARTICLE_HEIGHT = "particleHeight";
	public static final String PARTICLE_HEIGHT_VARIANCE = "particleHeightVariance";

	public static final String IS_PARTICLE_SQUARE_SIZE = "isParticleSquareSize";
	public static final String IS_PARTICLE_CROSS_FLIP = "isParticleCrossFlip";
	public static final String PARTICLE_START_SIZE_SCALE = "particleStartSizeScale";
	public static final String PARTICLE_START_SIZE_SCALE_VARIANCE = "particleStartSizeScaleVariance";
	public static final String PARTICLE_END_SIZE_SCALE = "particleEndSizeScale";
	public static final String PARTICLE_END_SIZE_SCALE_VARIANCE = "particleEndSizeScaleVariance";
	public static final String PARTICLE_GRAVITY_X = "particleGravityX";
	public static final String PARTICLE_GRAVITY_Y = "particleGravityY";
	public static final String PARTICLE_GRAVITY_Z = "particleGravityZ";

	public static final String PARTICLE_FLOATING_SPEED_X = "particleFloatingSpeedX";
	public static final String PARTICLE_FLOATING_SPEED_X_VARIANCE = "particleFloatingSpeedXVariance";
	public static final String PARTICLE_FLOATING_SPEED_Y = "particleFloatingSpeedY";
	public static final String PARTICLE_FLOATING_SPEED_Y_VARIANCE = "particleFloatingSpeedYVariance";

	public static final String PARTICLE_START_COLOR = "particleStartColor";
	public static final String PARTICLE_TYPE = "particleType";

	public static final String PARTICLE_END_COLOR = "particleEndColor";
	/**
	 * The key names here differ from the command names for the same setters: particlesMax feeds
	 * setMaxParticles and emitterCount feeds setEmitterParticleCount.
	 */
	public static final String PARTICLES_MAX = "particlesMax";
	public static final String EMITTER_COUNT = "emitterCount";
	public static final String GENERATOR_INTERVAL = "generatorInterval";
	public static final String GENERATOR_PERCENTAGE_PER_FRAME = "generatorPercentagePerFrame";
	public static final String PARTICLE_LIFESPAN = "particleLifespan";
	public static final String PARTICLE_LIFE_VARIANCE = "particleLifeVariance";

	public static final String PARTICLE_START_POSITION_X_MIN = "particleStartPositionXMin";
	public static final String PARTICLE_START_POSITION_X_MAX = "particleStartPositionXMax";
	public static final String PARTICLE_START_POSITION_Y_MIN = "particleStartPositionYMin";
	public static final String PARTICLE_START_POSITION_Y_MAX = "particleStartPositionYMax";
	public static final String PARTICLE_START_POSITION_Z_MIN = "particleStartPositionZMin";
	public static final String PARTICLE_START_POSITION_Z_MAX = "particleStartPositionZMax";
	public static final String PARTICLE_START_SPEED_X_MIN = "particleStartSpeedXMin";
	public static final String PARTICLE_START_SPEED_X_MAX = "particleStartSpeedXMax";
	public static final String PARTICLE_START_SPEED_Y_MIN = "particleStartSpeedYMin";
	public static final String PARTICLE_START_SPEED_Y_MAX = "particleStartSpeedYMax";
	public static final String PARTICLE_START_SPEED_Z_MIN = "particleStartSpeedZMin";
	public static final String PARTICLE_START_SPEED_Z_MAX = "particleStartSpeedZMax";
	public static final String PARTICLE_START_ROTATION_MIN = "particleStartRotationMin";
	public static final String PARTICLE_START_ROTATION_MAX = "particleStartRotationMax";
	public static final String PARTICLE_FADING_IN_ANIMATION_TIME = "particleFadingInAnimationTime";
	public static final String PARTICLE_FADING_OUT_ANIMATION_TIME = "particleFadingOutAnimationTime";

	public static final String PARTICLE_WIDTH = "particleWidth";
	public static final String PARTICLE_WIDTH_VARIANCE = "particleWidthVariance";

	/**
	 * Builds the effect from presetName and hands it to the base widget; the cast on the next line
	 * requires the base to keep that node in renderNode.
	 */
	public ParticleEmitterCommand(EngineContext context, String presetName) {
		super(context, new ParticleEffect(presetName));
		this.emitter = (ParticleEffect) renderNode;
	}

	/**
	 * Updates base in place and returns it; with a null base or null params nothing is read and
	 * the emitter is not started. Absent keys leave the current emitter value. Each present value
	 * is cast to String before parsing, so a non-String throws ClassCastException and a malformed
	 * number throws NumberFormatException, leaving earlier keys applied and the emitter not
	 * started.
	 */
	public static ParticleEmitterCommand fromMap(Map params, ParticleEmitterCommand base) {

		if (base != null && params != null) {
			// The base widget's own keys go through applyParams first; the cast requires it to
			// return the widget it was given.
			base = (ParticleEmitterCommand) applyParams(params, base);

			if (params.containsKey(PARTICLE_END_COLOR)) {
				int color;
				// Color.parseColor takes #RRGGBB or #AARRGGBB or a few color names, e.g.
				// "#80FF0000" gives red at alpha 0x80; an unknown string throws
				// IllegalArgumentException.
				color = Color.parseColor((String) params.get(PARTICLE_END_COLOR));
				base.setParticleEndColor(new Color2(color));
			}

			if (params.containsKey(PARTICLES_MAX)) {
				// Integer.parseInt rejects decimals, so "100.0" throws here, while the same number
				// through invoke would be truncated to 100.
				base.setMaxParticles(Integer.parseInt((String) params.get(PARTICLES_MAX)));
			}

			if (params.containsKey(GENERATOR_INTERVAL)) {
				base.setGeneratorInterval(Integer.parseInt((String) params.get(GENERATOR_INTERVAL)));
			}

			if (params.containsKey(GENERATOR_PERCENTAGE_PER_FRAME)) {
				base.setGeneratorPercentagePerFrame(Float.parseFloat((String) params
						.get(GENERATOR_PERCENTAGE_PER_FRAME)));
			}

			if (params.containsKey(PARTICLE_LIFESPAN)) {
				base.setParticleLifespan(Integer.parseInt((String) params.get(PARTICLE_LIFESPAN)));
			}

			if (params.containsKey(PARTICLE_LIFE_VARIANCE)) {
				base.setParticleLifeVariance(Float.parseFloat((String) params.get(PARTICLE_LIFE_VARIANCE)));
			}

			if (params.containsKey(PARTICLE_START_POSITION_X_MIN)) {
				base.setParticleStartPositionXMin(Float.parseFloat((String) params.get(PARTICLE_START_POSITION_X_MIN)));
			}

			if (params.containsKey(PARTICLE_START_POSITION_X_MAX)) {
				base.setParticleStartPositionXMax(Float.parseFloat((String) params.get(PARTICLE_START_POSITION_X_MAX)));
			}

			if (params.containsKey(PARTICLE_START_POSITION_Y_MIN)) {
				base.setParticleStartPositionYMin(Float.parseFloat((String) params.get(PARTICLE_START_POSITION_Y_MIN)));
			}

			if (params.containsKey(PARTICLE_START_POSITION_Y_MAX)) {
				base.setParticleStartPositionYMax(Float.parseFloat((String) params.get(PARTICLE_START_POSITION_Y_MAX)));
			}

			if (params.containsKey(PARTICLE_START_POSITION_Z_MIN)) {
				base.setParticleStartPositionZMin(Float.parseFloat((String) params.get(PARTICLE_START_POSITION_Z_MIN)));
			}

			if (params.containsKey(PARTICLE_START_POSITION_Z_MAX)) {
				base.setParticleStartPositionZMax(Float.parseFloat((String) params.get(PARTICLE_START_POSITION_Z_MAX)));
			}

			if (params.containsKey(PARTICLE_START_SPEED_X_MIN)) {
				base.setParticleStartSpeedXMin(Float.parseFloat((String) params.get(PARTICLE_START_SPEED_X_MIN)));
			}

			if (params.containsKey(PARTICLE_START_SPEED_X_MAX)) {
				base.setParticleStartSpeedXMax(Float.parseFloat((String) params.get(PARTICLE_START_SPEED_X_MAX)));
			}

			if (params.containsKey(PARTICLE_START_SPEED_Y_MIN)) {
				base.setParticleStartSpeedYMin(Float.parseFloat((String) params.get(PARTICLE_START_SPEED_Y_MIN)));
			}

			if (params.containsKey(PARTICLE_START_SPEED_Y_MAX)) {
				base.setParticleStartSpeedYMax(Float.parseFloat((String) params.get(PARTICLE_START_SPEED_Y_MAX)));
			}

			if (params.containsKey(PARTICLE_START_SPEED_Z_MIN)) {
				base.setParticleStartSpeedZMin(Float.parseFloat((String) params.get(PARTICLE_START_SPEED_Z_MIN)));
			}

			if (params.containsKey(PARTICLE_START_SPEED_Z_MAX)) {
				base.setParticleStartSpeedZMax(Float.parseFloat((String) params.get(PARTICLE_START_SPEED_Z_MAX)));
			}

			if (params.containsKey(PARTICLE_START_ROTATION_MIN)) {
				base.setParticleStartRotationMin(Float.parseFloat((String) params.get(PARTICLE_START_ROTATION_MIN)));
			}

			if (params.containsKey(PARTICLE_START_ROTATION_MAX)) {
				base.setParticleStartRotationMax(Float.parseFloat((String) params.get(PARTICLE_START_ROTATION_MAX)));
			}

			if (params.containsKey(PARTICLE_FADING_IN_ANIMATION_TIME)) {
				base.setParticleFadingInAnimationTime(Integer.parseInt((String) params
						.get(PARTICLE_FADING_IN_ANIMATION_TIME)));
			}

			if (params.containsKey(PARTICLE_FADING_OUT_ANIMATION_TIME)) {
				base.setParticleFadingOutAnimationTime(Integer.parseInt((String) params
						.get(PARTICLE_FADING_OUT_ANIMATION_TIME)));
			}

			if (params.containsKey(PARTICLE_WIDTH)) {
				base.setParticleWidth(Float.parseFloat((String) params.get(PARTICLE_WIDTH)));
			}

			if (params.containsKey(PARTICLE_WIDTH_VARIANCE)) {
				base.setParticleWidthVariance(Float.parseFloat((String) params.get(PARTICLE_WIDTH_VARIANCE)));
			}

			if (params.containsKey(PARTICLE_HEIGHT)) {
				base.setParticleHeight(Float.parseFloat((String) params.get(PARTICLE_HEIGHT)));
			}

			if (params.containsKey(PARTICLE_HEIGHT_VARIANCE)) {
				base.setParticleHeightVariance(Float.parseFloat((String) params.get(PARTICLE_HEIGHT_VARIANCE)));
			}

			if (params.containsKey(IS_PARTICLE_SQUARE_SIZE)) {
				// Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes"
				// or a typo give false without an error.
				base.setIsParticleSquareSize(Boolean.parseBoolean((String) params.get(IS_PARTICLE_SQUARE_SIZE)));
			}

			if (params.containsKey(IS_PARTICLE_CROSS_FLIP)) {
				base.setIsParticleCrossFlip(Boolean.parseBoolean((String) params.get(IS_PARTICLE_CROSS_FLIP)));
			}

			if (params.containsKey(PARTICLE_START_SIZE_SCALE)) {
				base.setParticleStartSizeScale(Float.parseFloat((String) params.get(PARTICLE_START_SIZE_SCALE)));
			}

			if (params.containsKey(PARTICLE_START_SIZE_SCALE_VARIANCE)) {
				base.setParticleStartSizeScaleVariance(Float.parseFloat((String) params
						.get(PARTICLE_START_SIZE_SCALE_VARIANCE)));
			}

			if (params.containsKey(PARTICLE_END_SIZE_SCALE)) {
				base.setParticleEndSizeScale(Float.parseFloat((String) params.get(PARTICLE_END_SIZE_SCALE)));
			}

			if (params.containsKey(PARTICLE_END_SIZE_SCALE_VARIANCE)) {
				base.setParticleEndSizeScaleVariance(Float.parseFloat((String) params
						.get(PARTICLE_END_SIZE_SCALE_VARIANCE)));
			}

			if (params.containsKey(PARTICLE_GRAVITY_X)) {
				base.setParticleGravityX(Float.parseFloat((String) params.get(PARTICLE_GRAVITY_X)));
			}

			if (params.containsKey(PARTICLE_GRAVITY_Y)) {
				base.setParticleGravityY(Float.parseFloat((String) params.get(PARTICLE_GRAVITY_Y)));
			}

			if (params.containsKey(PARTICLE_GRAVITY_Z)) {
				base.setParticleGravityZ(Float.parseFloat((String) params.get(PARTICLE_GRAVITY_Z)));
			}

			if (params.containsKey(PARTICLE_FLOATING_SPEED_X)) {
				base.setParticleFloatingSpeedX(Float.parseFloat((String) params.get(PARTICLE_FLOATING_SPEED_X)));
			}

			if (params.containsKey(PARTICLE_FLOATING_SPEED_X_VARIANCE)) {
				base.setParticleFloatingSpeedXVariance(Float.parseFloat((String) params
						.get(PARTICLE_FLOATING_SPEED_X_VARIANCE)));
			}

			if (params.containsKey(PARTICLE_FLOATING_SPEED_Y)) {
				base.setParticleFloatingSpeedY(Float.parseFloat((String) params.get(PARTICLE_FLOATING_SPEED_Y)));
			}

			if (params.containsKey(PARTICLE_FLOATING_SPEED_Y_VARIANCE)) {
				base.setParticleFloatingSpeedYVariance(Float.parseFloat((String) params
						.get(PARTICLE_FLOATING_SPEED_Y_VARIANCE)));
			}

			if (params.containsKey(PARTICLE_START_COLOR)) {
				Color2 particleStartColor = new Color2(Color.parseColor((String) params
						.get(PARTICLE_START_COLOR)));
				base.setParticleStartColor(particleStartColor);
			}

			if (params.containsKey(PARTICLE_TYPE)) {
				// The type string is not parsed; it goes as is to the emitter's preset name.
				base.setParticleType((String) params.get(PARTICLE_TYPE));
			}

			if (params.containsKey(EMITTER_COUNT)) {
				// Sets the emitter's burst count, which is separate from the particle count set by
				// particlesMax.
				base.setEmitterParticleCount(Integer.parseInt((String) params.get(EMITTER_COUNT)));
			}

			// Starting comes last, so the emitter begins with every key above already applied.
			base.start();
		}

		return base;
	}

	public void setParticleGravityZ(float absZ) {
		emitter.setGravityZ(absZ);
	}

	/**
	 * The four floating-speed setters write the emitter's initial X scale, initial Y scale, extra
	 * scale and padding, in that order.
	 */
	public void setParticleFloatingSpeedX(float speedXmin) {
		emitter.setInitialScaleX(speedXmin);
	}

	public void setParticleFloatingSpeedXVariance(float speedXmin) {
		emitter.setInitialScaleY(speedXmin);
	}

	public void setParticleFloatingSpeedY(float speedYmin) {
		emitter.setExtraScale(speedYmin);
	}

	public void setParticleFloatingSpeedYVariance(float speedYmax) {
		emitter.setPadding(speedYmax);
	}

	/**
	 * The plain angular-speed X, Y and Z values set the emitter's AccelMin values, and the
	 * matching Variance setters below set AccelMax.
	 */
	public void setParticleAbsAngularSpeedX(float absX) {
		emitter.setAccelXMin(absX);
	}

	public void setParticleAbsAngularSpeedY(float absY) {
		emitter.setAccelYMin(absY);
	}

	public void setParticleAbsAngularSpeedZ(float absZ) {
		emitter.setAccelZMin(absZ);
	}

	public void setParticleAbsAngularSpeedXVariance(float absXVar) {
		emitter.setAccelXMax(absXVar);
	}

	public void setParticleAbsAngularSpeedYVariance(float absYVar) {
		emitter.setAccelYMax(absYVar);
	}

	public void setParticleAbsAngularSpeedZVariance(float absZVar) {
		emitter.setAccelZMax(absZVar);
	}

	/**
	 * Arguments are read by position with no length check: a missing argument throws
	 * ArrayIndexOutOfBoundsException, and startEmitter reads two.
	 */
	@Override
	public CommandValue invoke(String command, CommandValue... params) {
		if (SET_PARTICLE_END_COLOR.equals(command)) {
			// Color strings are parsed as in fromMap; a bad string throws before the base widget
			// sees the command.
			setParticleEndColor(new Color2(Color.parseColor(params[0].stringValue)));
		} else if (SET_MAX_PARTICLES.equals(command)) {
			// Integer settings arrive as floats and the cast truncates toward zero, e.g. 2.9
			// becomes 2 and -1.5 becomes -1.
			setMaxParticles((int) params[0].floatValue);
		} else if (SET_GENERATOR_INTERVAL.equals(command)) {
			setGeneratorInterval((int) params[0].floatValue);
		} else if (SET_GENERATOR_PERCENTAGE_PER_FRAME.equals(command)) {
			setGeneratorPercentagePerFrame(params[0].floatValue);
		} else if (SET_PARTICLE_LIFESPAN.equals(command)) {
			setParticleLifespan((int) params[0].floatValue);
		} else if (SET_PARTICLE_LIFE_VARIANCE.equals(command)) {
			setParticleLifeVariance(params[0].floatValue);
		} else if (SET_PARTICLE_START_POSITION_X_MIN.equals(command)) {
			setParticleStartPositionXMin(params[0].floatValue);
		} else if (SET_PARTICLE_START_POSITION_X_MAX.equals(command)) {
			setParticleStartPositionXMax(params[0].floatValue);
		} else if (SET_PARTICLE_START_POSITION_Y_MIN.equals(command)) {
			setParticleStartPositionYMin(params[0].floatValue);
		} else if (SET_PARTICLE_START_POSITION_Y_MAX.equals(command)) {
			setParticleStartPositionYMax(params[0].floatValue);
		} else if (SET_PARTICLE_START_POSITION_Z_MIN.equals(command)) {
			setParticleStartPositionZMin(params[0].floatValue);
		} else if (SET_PARTICLE_START_POSITION_Z_MAX.equals(command)) {
			setParticleStartPositionZMax(params[0].floatValue);
		} else if (SET_PARTICLE_START_SPEED_X_MIN.equals(command)) {
			setParticleStartSpeedXMin(params[0].floatValue);
		} else if (SET_PARTICLE_START_SPEED_X_MAX.equals(command)) {
			setParticleStartSpeedXMax(params[0].floatValue);
		} else if (SET_PARTICLE_START_SPEED_Y_MIN.equals(command)) {
			setParticleStartSpeedYMin(params[0].floatValue);
		} else if (SET_PARTICLE_START_SPEED_Y_MAX.equals(command)) {
			setParticleStartSpeedYMax(params[0].floatValue);
		} else if (SET_PARTICLE_START_SPEED_Z_MIN.equals(command)) {
			setParticleStartSpeedZMin(params[0].floatValue);
		} else if (SET_PARTICLE_START_SPEED_Z_MAX.equals(command)) {
			setParticleStartSpeedZMax(params[0].floatValue);
		} else if (SET_PARTICLE_START_ROTATION_MIN.equals(command)) {
			setParticleStartRotationMin(params[0].floatValue);
		} else if (SET_PARTICLE_START_ROTATION_MAX.equals(command)) {
			setParticleStartRotationMax(params[0].floatValue);
		} else if (SET_PARTICLE_FADING_IN_ANIMATION_TIME.equals(command)) {
			setParticleFadingInAnimationTime((int) params[0].floatValue);
		} else if (SET_PARTICLE_FADING_OUT_ANIMATION_TIME.equals(command)) {
			setParticleFadingOutAnimationTime((int) params[0].floatValue);
		} else if (SET_PARTICLE_WIDTH.equals(command)) {
			setParticleWidth(params[0].floatValue);
		} else if (SET_PARTICLE_WIDTH_VARIANCE.equals(command)) {
			setParticleWidthVariance(params[0].floatValue);
		} else if (SET_PARTICLE_HEIGHT.equals(command)) {
			setParticleHeight(params[0].floatValue);
		} else if (SET_PARTICLE_HEIGHT_VARIANCE.equals(command)) {
			setParticleHeightVariance(params[0].floatValue);
		} else if (SET_IS_PARTICLE_SQUARE_SIZE.equals(command)) {
			setIsParticleSquareSize(params[0].booleanValue);
		} else if (SET_IS_PARTICLE_CROSS_FLIP.equals(command)) {
			setIsParticleCrossFlip(params[0].booleanValue);
		} else if (SET_PARTICLE_START_SIZE_SCALE.equals(command)) {
			setParticleStartSizeScale(params[0].floatValue);
		} else if (SET_PARTICLE_START_SIZE_SCALE_VARIANCE.equals(command)) {
			setParticleStartSizeScaleVariance(params[0].floatValue);
		} else if (SET_PARTICLE_END_SIZE_SCALE.equals(command)) {
			setParticleEndSizeScale(params[0].floatValue);
		} else if (SET_PARTICLE_END_SIZE_SCALE_VARIANCE.equals(command)) {
			setParticleEndSizeScaleVariance(params[0].floatValue);
		} else if (SET_PARTICLE_GRAVITY_X.equals(command)) {
			setParticleGravityX(params[0].floatValue);
		} else if (SET_PARTICLE_GRAVITY_Y.equals(command)) {
			setParticleGravityY(params[0].floatValue);
		} else if (SET_PARTICLE_GRAVITY_Z.equals(command)) {
			setParticleGravityZ(params[0].floatValue);
		} else if (SET_PARTICLE_FLOATING_SPEED_X.equals(command)) {
			setParticleFloatingSpeedX(params[0].floatValue);
		} else if (SET_PARTICLE_FLOATING_SPEED_X_VARIANCE.equals(command)) {
			setParticleFloatingSpeedXVariance(params[0].floatValue);
		} else if (SET_PARTICLE_FLOATING_SPEED_Y.equals(command)) {
			setParticleFloatingSpeedY(params[0].floatValue);
		} else if (SET_PARTICLE_FLOATING_SPEED_Y_VARIANCE.equals(command)) {
			setParticleFloatingSpeedYVariance(params[0].floatValue);
		} else if (SET_PARTICLE_START_COLOR.equals(command)) {
			setParticleStartColor(new Color2(Color.parseColor(params[0].stringValue)));
		} else if (SET_PARTICLE_TYPE.equals(command)) {
			setParticleType(params[0].stringValue);
		} else if (START_EMITTER.equals(command)) {
			// The two floats are the X and Y of the single spawn point.
			startEmitter(params[0].floatValue, params[1].floatValue);
		} else if (SET_EMITTER_PARTICLE_COUNT.equals(command)) {
			setEmitterParticleCount((int) params[0].floatValue);
		} else if (KILL_ALL_PARTICLE_ITEMS.equals(command)) {
			// The boolean is the softStop flag passed on to stopAll.
			killAllParticleItems(params[0].booleanValue);
		} else if (SET_PARTICLE_ABS_ANGULAR_SPEED_X.equals(command)) {
			setParticleAbsAngularSpeedX(params[0].floatValue);
		} else if (SET_PARTICLE_ABS_ANGULAR_SPEED_Y.equals(command)) {
			setParticleAbsAngularSpeedY(params[0].floatValue);
		} else if (SET_PARTICLE_ABS_ANGULAR_SPEED_Z.equals(command)) {
			setParticleAbsAngularSpeedZ(params[0].floatValue);
		} else if (SET_PARTICLE_ABS_ANGULAR_SPEED_X_VARIANCE.equals(command)) {
			setParticleAbsAngularSpeedXVariance(params[0].floatValue);
		} else if (SET_PARTICLE_ABS_ANGULAR_SPEED_Y_VARIANCE.equals(command)) {
			setParticleAbsAngularSpeedYVariance(params[0].floatValue);
		} else if (SET_PARTICLE_ABS_ANGULAR_SPEED_Z_VARIANCE.equals(command)) {
			setParticleAbsAngularSpeedZVariance(params[0].floatValue);
		} else if (SET_IS_PARTICLE_DISAPPEARED_IF_OUTOF_SCREEN.equals(command)) {
			setIsParticleDisappearedIfOutofScreen(params[0].booleanValue);
		} else if (SET_IS_TEXTURE_DOUBLE_SIDE.equals(command)) {
			setIsTextureDoubleSide(params[0].booleanValue);
		}
		// There is no else before this line, so every command, including one handled above, also
		// goes to the base widget, and its result is what invoke returns.
		return super.invoke(command, params);
	}

	public void setGeneratorPercentagePerFrame(float percentPerFrame) {
		emitter.setEmitChance(percentPerFrame);
	}

	/**
	 * The value is a particle count despite the parameter name; it reaches the emitter's particle
	 * count.
	 */
	public void setMaxParticles(int interval) {
		emitter.setParticleCount(interval);
	}

	public void setParticleEndColor(Color2 color) {
		emitter.setEndColor(color);
	}

	public void setIsParticleSquareSize(boolean isParticleSquareSize) {
		emitter.setSizeFixed(isParticleSquareSize);
	}

	public void setParticleLifeVariance(float particleLifeVariance) {
		emitter.setLifeVariance(particleLifeVariance);
	}

	/**
	 * Start-position X and Y min and max set the emitter's spawn bounds; startEmitter later
	 * overwrites all four with one point.
	 */
	public void setParticleStartPositionXMin(float particleRenderOffsetXMin) {
		emitter.setSpawnMinX(particleRenderOffsetXMin);
	}

	public void setParticleStartPositionYMin(float particleRenderOffsetYMin) {
		emitter.setSpawnMinY(particleRenderOffsetYMin);
	}

	public void setParticleStartPositionXMax(float particleRenderOffsetXMax) {
		emitter.setSpawnMaxX(particleRenderOffsetXMax);
	}

	public void setParticleStartPositionYMax(float particleRenderOffsetYMax) {
		emitter.setSpawnMaxY(particleRenderOffsetYMax);
	}

	/**
	 * Start-position Z min and max set the emitter's X velocity bounds, while start-rotation min
	 * and max further down set its Y velocity bounds.
	 */
	public void setParticleStartPositionZMin(float totalDeviationXMax) {
		emitter.setVelocityMinX(totalDeviationXMax);
	}

	public void setParticleStartPositionZMax(float totalDeviationXMax) {
		emitter.setVelocityMaxX(totalDeviationXMax);
	}

	/**
	 * Start-speed X sets the emitter's scale bounds, start-speed Y its end-scale bounds and
	 * start-speed Z its rotate bounds.
	 */
	public void setParticleStartSpeedXMin(float minValue) {
		emitter.setScaleMin(minValue);
	}

	public void setParticleStartSpeedXMax(float maxValue) {
		emitter.setScaleMax(maxValue);
	}

	public void setParticleStartSpeedYMin(float minValue) {
		emitter.setEndScaleMin(minValue);
	}

	public void setParticleStartSpeedYMax(float maxValue) {
		emitter.setEndScaleMax(maxValue);
	}

	public void setParticleStartSpeedZMin(float minValue) {
		emitter.setRotateMin(minValue);
	}

	public void setParticleStartSpeedZMax(float maxValue) {
		emitter.setRotateMax(maxValue);
	}

	public void setParticleStartRotationMin(float particleDirectionMin) {
		emitter.setVelocityMinY(particleDirectionMin);
	}

	public void setParticleStartRotationMax(float particleDirectionMax) {
		emitter.setVelocityMaxY(particleDirectionMax);
	}

	public void setParticleFadingInAnimationTime(int milliseconds) {
		emitter.setFadeInTime(milliseconds);
	}

	public void setParticleFadingOutAnimationTime(int milliseconds) {
		emitter.setFadeOutTime(milliseconds);
	}

	/**
	 * Width, height and their variances go to the emitter's emit width and emit height settings
	 * and their variances.
	 */
	public void setParticleWidth(float width) {
		emitter.setEmitWidth(width);
	}

	public void setParticleWidthVariance(float widthVariance) {
		emitter.setEmitWidthVar(widthVariance);
	}

	public void setParticleHeight(float height) {
		emitter.setEmitHeight(height);
	}

	public void setParticleHeightVariance(float heightVariance) {
		emitter.setEmitHeightVar(heightVariance);
	}

	/**
	 * Start size scale and its variance set the emitter's speed min and max; end size scale and
	 * its variance set its weight min and max.
	 */
	public void setParticleStartSizeScale(float sizeStart) {
		emitter.setSpeedMin(sizeStart);
	}

	public void setParticleStartSizeScaleVariance(float sizeStart) {
		emitter.setSpeedMax(sizeStart);
	}

	public void setParticleEndSizeScale(float sizeEnd) {
		emitter.setWeightMin(sizeEnd);
	}

	public void setParticleEndSizeScaleVariance(float sizeEnd) {
		emitter.setWeightMax(sizeEnd);
	}

	public void setParticleGravityX(float randomDirectionX) {
		emitter.setGravityX(randomDirectionX);
	}

	public void setParticleGravityY(float randomDirectionY) {
		emitter.setGravityY(randomDirectionY);
	}

	// Collapses the spawn area to the given point before updating the emitter.
	public void startEmitter(float startX, float startY) {
		// Example: startEmitter(120, 40) leaves spawn X at 120 to 120 and Y at 40 to 40,
		// discarding any spawn bounds set before.
		emitter.setSpawnMinX(startX);
		emitter.setSpawnMaxX(startX);
		emitter.setSpawnMinY(startY);
		emitter.setSpawnMaxY(startY);
		// The burst runs only after all four bounds are set, so it uses the new point rather than
		// a mix of old and new bounds.
		emitter.emitBurst();
	}

	public void setGeneratorInterval(int milliseconds) {
		emitter.setSpawnDelay(milliseconds);
	}

	public void setParticleStartColor(Color2 particleStartColor) {
		emitter.setStartColor(particleStartColor);
	}

	public void setParticleType(String particleType) {
		emitter.setPresetName(particleType);
	}

	public void setIsParticleCrossFlip(boolean isParticleCrossFlip) {
		emitter.setFlipOddParticles(isParticleCrossFlip);
	}

	public void setEmitterParticleCount(int emitterParticleCount) {
		emitter.setBurstCount(emitterParticleCount);
	}

	public void setIsParticleDisappearedIfOutofScreen(boolean isParticleDisappearedIfOutofScreen) {
		// The out-of-screen flag sets the emitter's align-to-direction option.
		emitter.setAlignToDirection(isParticleDisappearedIfOutofScreen);
	}

	public void setIsTextureDoubleSide(boolean isDoubleSideParticle) {
		emitter.setDoubleSided(isDoubleSideParticle);
	}

	public void setParticleLifespan(int lifeMS) {
		emitter.setLifeTime(lifeMS);
	}

	@Override
	public void dispatchDraw() {
		super.dispatchDraw();
		renderNode.dispatchDraw();
	}

	public void killAllParticleItems(boolean softStop) {
		emitter.stopAll(softStop);
	}

	/**
	 * fromMap calls this once configuration is applied; scripts have no start command, though
	 * startEmitter emits a burst.
	 */
	public void start() {
		emitter.start();
	}

	@Override
	public void uploadTexture() {
		super.uploadTexture();
		emitter.ensureParticleGroup();
	}

}
