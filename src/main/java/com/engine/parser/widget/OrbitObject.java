/*
 * Particle command object whose emitter is a ParticleEmitter4, adding script commands that set the
 * emitter's minimum X, Y and Z acceleration. initParticles installs the emitter as the render node
 * and keeps it in particles, which the orbit setters later cast back to ParticleEmitter4. invoke
 * handles the three orbit commands itself and passes every other name to the superclass.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.particle.ParticleEmitter4;
import com.engine.parser.core.EngineContext;

import theme_engine.script.CommandParser.CommandValue;

public class OrbitObject extends ParticleSpeedCommand {

    private static final String SET_ORBIT_SPEED_X = "setOrbitSpeedX";
    private static final String SET_ORBIT_SPEED_Y = "setOrbitSpeedY";
    private static final String SET_ORBIT_SPEED_Z = "setOrbitSpeedZ";

    public OrbitObject(EngineContext engine, int emitCount, int maxParticles, float size) {
        super(engine, emitCount, maxParticles, size);
    }

    /**
     * Each orbit command reads only args[0].floatValue, so a call with no arguments throws
     * ArrayIndexOutOfBoundsException; handled names return null, while other names return whatever
     * the superclass gives.
     */
    @Override
    public CommandValue invoke(String functionName, CommandValue ... args) {

        if (SET_ORBIT_SPEED_X.equals(functionName)) {
            setOrbitSpeedX(args[0].floatValue);
        } else if (SET_ORBIT_SPEED_Y.equals(functionName)) {
            setOrbitSpeedY(args[0].floatValue);
        } else if (SET_ORBIT_SPEED_Z.equals(functionName)) {
            setOrbitSpeedZ(args[0].floatValue);
        } else {
            return super.invoke(functionName, args);
        }
        return null;
    }

    /**
     * The same emitter object becomes both the render node and particles, so the casts in the
     * orbit setters rely on this method having run.
     */
    @Override
    public void initParticles(int emitCount, int maxParticles, float size) {
        setRenderNode(ParticleEmitter4.create(emitCount, maxParticles, size));
        particles = (ParticleEmitter4)getRenderNode();
    }

    @Override
    public void setSpeedY(float speedY) {
        particles.setX(speedY);
    }

    @Override
    public void setSpeedZ(float speedZ) {
        particles.setY(speedZ);
    }
    
    public void setOrbitSpeedX(float orbitSpeedX) {
        ((ParticleEmitter4) particles).setAccelerationXMin(orbitSpeedX);
    }

    public void setOrbitSpeedY(float orbitSpeedY) {
        ((ParticleEmitter4) particles).setAccelerationYMin(orbitSpeedY);
    }

    public void setOrbitSpeedZ(float orbitSpeedZ) {
        ((ParticleEmitter4) particles).setAccelerationZMin(orbitSpeedZ);
    }
}
