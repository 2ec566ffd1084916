/*
 * Script-driven burst particle widget: the constructor hands a new BurstEmitter to the superclass
 * as its render node and keeps a typed reference to it in particles. invoke maps the speed, color,
 * duration and start commands onto setters that forward straight to that emitter, with start
 * emitting a burst at the given x and y and depth 0.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.particle.BurstEmitter;
import com.engine.parser.core.EngineContext;

import theme_engine.script.CommandParser.CommandValue;

public class ParticleObject extends TextureWidget {
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_SIZE = "size";
    public static final String PARAM_DURATION = "duration";
    public static final String SET_SPEED_PARAM_X = "setSpeedParamX";
    public static final String SET_SPEED_PARAM_Y = "setSpeedParamY";
    public static final String SET_SPEED_PARAM_Z = "setSpeedParamZ";
    public static final String SET_PARTICLE_COLOR = "setParticleColor";
    public static final String SET_PARTICLE_DURATION = "setParticleDuration";
    public static final String COMMAND_START = "start";
    /**
     * Field initializers run after super(...) returns and before the constructor body, so this
     * cast reads the node the superclass holds by then, and particles is set before initParticles
     * is called.
     */
    private BurstEmitter particles = (BurstEmitter)this.getRenderNode();

    public ParticleObject(EngineContext engine, int emitCount, float size) {
        super(engine, new BurstEmitter(emitCount, size));
        this.particles.initParticles();
    }

    /**
     * Matching commands are applied here, then every call, matched or not, still goes to
     * super.invoke and its result is returned; the speed commands need three arguments, start two
     * and the others one.
     */
    @Override
    public CommandValue invoke(String functionName, CommandValue... args) {
        if(SET_SPEED_PARAM_X.equals(functionName)) {
            this.setSpeedParamX(args[0].floatValue, args[1].floatValue, args[2].booleanValue);
        } else if(SET_SPEED_PARAM_Y.equals(functionName)) {
            this.setSpeedParamY(args[0].floatValue, args[1].floatValue, args[2].booleanValue);
        } else if(SET_SPEED_PARAM_Z.equals(functionName)) {
            this.setSpeedParamZ(args[0].floatValue, args[1].floatValue, args[2].booleanValue);
        } else if(SET_PARTICLE_COLOR.equals(functionName)) {
            this.setParticleColor(args[0].intArray);
        } else if(SET_PARTICLE_DURATION.equals(functionName)) {
            // The float argument is truncated toward zero, e.g. 2.9 becomes duration 2.
            this.setParticleDuration((int)args[0].floatValue);
        } else if(COMMAND_START.equals(functionName)) {
            this.start(args[0].floatValue, args[1].floatValue);
        }

        return super.invoke(functionName, args);
    }

    public void setSpeedParamX(float low, float high, boolean linear) {
        this.particles.setAlphaRange(low, high, linear);
    }

    public void setParticleDuration(int duration) {
        this.particles.setColor(duration);
    }

    public void setParticleColor(int[] colors) {
        this.particles.setColors(colors);
    }

    public void start(float x, float y) {
        this.particles.emit(x, y, 0.0F);
    }

    public void setSpeedParamY(float low, float high, boolean linear) {
        this.particles.setXRange(low, high, linear);
    }

    public void setSpeedParamZ(float low, float high, boolean linear) {
        this.particles.setYRange(low, high, linear);
    }
}
