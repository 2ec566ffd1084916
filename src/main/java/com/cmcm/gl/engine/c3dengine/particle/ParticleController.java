/*
 * Drives one ParticleBase from the settings of a ParticleEmitter3. The constructor hides the
 * particle, gives it a random uniform scale and a square size, and draws initial velocities.
 * initParticle places the particle. Each advance call decays the linear and angular velocities,
 * moves the particle and fades its alpha in and out over its lifetime, returning false once the
 * lifetime has passed; setAlive restarts age and lifetime.
 */
package com.cmcm.gl.engine.c3dengine.particle;

public class ParticleController {

    private ParticleBase particle;

    final ParticleEmitter3 emitter;
    private float velocityX;
    private float velocityY;
    private float velocityZ;
    private float angularVelocityX;
    private float angularVelocityY;
    private float angularVelocityZ;
    private float fadeInEnd;
    private float fadeOutStart;
    private float age;
    /**
     * Measured in advance calls; it stays 0 until setAlive switches the controller from not alive
     * to alive.
     */
    private float lifetime;
    private boolean alive;
    private float positionX;
    private float positionY;
    private float positionZ;
    private float rotationX;
    private float rotationY;
    private float rotationZ;

    public ParticleController(ParticleEmitter3 target, ParticleBase copy, float base) {
        this.emitter = target;
        this.alive = true;
        this.age = 0;
        this.lifetime = 0;
        this.positionX = 0;
        this.positionY = 0;
        this.positionZ = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.velocityZ = 0;
        this.rotationX = 0;
        this.rotationY = 0;
        this.rotationZ = 0;
        this.angularVelocityX = 0;
        this.angularVelocityY = 0;
        this.angularVelocityZ = 0;
        // Fractions of the lifetime: alpha ramps up over the first 20% and down over the last 20%.
        this.fadeInEnd = 0.2f;
        this.fadeOutStart = 0.8f;

        particle = copy;

        particle.setVisible(false);
        // A single Math.random value in [0, 1) is used for all three axes, so the particle keeps
        // its proportions.
        float scale = (float) Math.random();

        particle.setScaleX(scale);
        particle.setScaleY(scale);
        particle.setScaleZ(scale);

        particle.setWidth(base);
        particle.setHeight(base);


        loadEmitterParams();
    }

    /**
     * The angular velocities are drawn from the emitter's acceleration ranges, and each call draws
     * fresh samples.
     */
    private void loadEmitterParams() {

        velocityX = emitter.velocityX.next();
        velocityY = emitter.velocityY.next();
        velocityZ = emitter.velocityZ.next();

        angularVelocityX = emitter.accelerationX.next();
        angularVelocityY = emitter.accelerationY.next();
        angularVelocityZ = emitter.accelerationZ.next();
    }


    public void setColor(int i) {

        particle.setColor(i);
    }


    public void setAlive(boolean live) {
        if (live != this.alive) {
            this.alive = live;

            if (this.alive) {

                // reset state
                this.age = 0;
                // The lifetime comes from the emitter's maxParticles; with the default 3000 it is
                // 187.5 advance calls. Calling with the current state changes nothing, so a
                // restart needs setAlive(false) first.
                this.lifetime = this.age + this.emitter.maxParticles/16.0f;
            }
        }
    }


    public boolean getAlive() {
        return this.alive;
    }


    public void initParticle() {

        // The start offset reuses the velocity ranges scaled by 20; loadEmitterParams below then
        // draws separate samples for the actual velocity.
        this.positionX = this.emitter.velocityX.next()*20;
        this.positionY = this.emitter.velocityY.next()*20;
        this.positionZ = this.emitter.velocityZ.next()*20;

        this.rotationX = 0;
        this.rotationY = 0;
        this.rotationZ = 0;

        particle.setRotationX(rotationX);
        particle.setRotationY(rotationY);
        particle.setRotationZ(rotationZ);

        loadEmitterParams();

        particle.setPositionX(positionX);
        particle.setPositionY(positionY);
        particle.setPositionZ(positionZ);
        particle.setAlpha(255);

        particle.activate();
    }


    public boolean advance() {

        // Every advance multiplies each velocity by 0.998, so about 82% of it remains after 100
        // calls.
        float gravityDecay = 0.998f;

        this.velocityX *= gravityDecay;
        this.positionX += this.velocityX;

        this.velocityY *= gravityDecay;
        this.positionY += this.velocityY;

        this.velocityZ *= gravityDecay;
        this.positionZ += this.velocityZ;

        this.angularVelocityX *= gravityDecay;
        this.rotationX += this.angularVelocityX;

        this.angularVelocityY *= gravityDecay;
        this.rotationY += this.angularVelocityY;

        this.angularVelocityZ *= gravityDecay;
        this.rotationZ += this.angularVelocityZ;

        particle.setVisible(true);
        particle.setPositionX(positionX);
        particle.setPositionY(positionY);
        particle.setPositionZ(positionZ);
        particle.activate();


        particle.setRotationX(rotationX);
        particle.setRotationY(rotationY);
        particle.setRotationZ(rotationZ);

        this.age++;
        // Worked case with lifetime 187.5: at age 10, t2 is 0.053, the fade-out gain is negative
        // and a fade-in gain of 0.267 sets alpha to 68. At age 170, t2 is 0.907 and a fade-out
        // gain of 0.533 sets alpha to 119. Between 20% and 80% neither branch runs, so alpha keeps
        // its last value.
        float t2 = age/lifetime;

        float gain = (t2-fadeOutStart)/(1-fadeOutStart);

        if (gain > 0) {
            particle.setAlpha((1-gain)*255);
        }
        gain = t2/fadeInEnd;
        if (gain < 1) {
            particle.setAlpha(gain*255);
        }
        boolean r;

        // has the lifetime run out?
        if (this.age > this.lifetime) {
            this.setAlive(false);
            particle.setVisible(false);

            r = false;
        } else {

            r = true;
        }

        return r;
    }
}
