/*
 * Runs one particle's life frame by frame as a motion behaviour of its target particle. The
 * setters configure it, start() resets the age and places the particle, and each update()
 * integrates velocity and position before apply() writes position, scale, rotation, colour and
 * alpha to the target. apply() interpolates scale and colour by t, the age divided by the life
 * time and clamped to 1, while the fade-in and fade-out windows scale alpha. stop() and
 * setActive(false) both halt updates, but only stop() hides the particle.
 */
package com.engine.parser.particle;

import com.cmcm.gl.engine.c3dengine.particle.ParticleBase;
import com.cmcm.gl.engine.c3dengine.particle.motion.MotionBehavior;
import com.cmcm.gl.engine.math.Color2;

/**
 * Life of one particle of a {@link ParticleEffect}, applied to its particle each frame: moves by
 * its velocity (times speed) under gravity (times weight) and acceleration, scales from the start
 * to the end scale, blends the start into the end colour and fades in and out. Times in frames.
 */
public class ParticleData extends MotionBehavior {

    private int lifeTime;
    private int age;
    private Color2 startColor;
    private Color2 endColor;
    private float speed = 1f;
    private float weight = 1f;
    private float scale = 1f;
    private float endScale = 1f;
    private float rotation;
    private int fadeInTime;
    private int fadeOutTime;
    private float x;
    private float y;
    private float z;
    private float velocityX;
    private float velocityY;
    private float velocityZ;
    private int width;
    private int height;
    private float initialScaleX;
    private float initialScaleY;
    private float gravityX;
    private float gravityY;
    private float gravityZ;
    private float accelX;
    private float accelY;
    private float accelZ;
    private boolean alignToDirection;
    /**
     * Starts true, so update() does nothing until start() is called.
     */
    private boolean stopped = true;
    private boolean active = true;

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public void setStartColor(Color2 color) {
        this.startColor = color;
    }

    public void setEndColor(Color2 color) {
        this.endColor = color;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setEndScale(float endScale) {
        this.endScale = endScale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setFadeInTime(int frames) {
        this.fadeInTime = frames;
    }

    public void setFadeOutTime(int frames) {
        this.fadeOutTime = frames;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInitialScaleX(float scaleX) {
        this.initialScaleX = scaleX;
    }

    public void setInitialScaleY(float scaleY) {
        this.initialScaleY = scaleY;
    }

    public void setGravityX(float gravity) {
        this.gravityX = gravity;
    }

    public void setGravityY(float gravity) {
        this.gravityY = gravity;
    }

    public void setGravityZ(float gravity) {
        this.gravityZ = gravity;
    }

    public void setAccelX(float accel) {
        this.accelX = accel;
    }

    public void setAccelY(float accel) {
        this.accelY = accel;
    }

    public void setAccelZ(float accel) {
        this.accelZ = accel;
    }

    public void setAlignToDirection(boolean align) {
        this.alignToDirection = align;
    }

    /** Starts the life at the spawn point; the particle is shown from the next update. */
    public void start() {
        // Only age, z and velocityZ are reset, so x, y, velocityX and velocityY must be set before
        // each start() or the previous life's values carry over.
        age = 0;
        z = 0;
        velocityZ = 0;
        stopped = false;
        active = true;
        ParticleBase particle = getTarget();
        if (particle != null) {
            // The size is copied only when both are positive, so a 0 keeps the particle's own
            // size.
            if (width > 0 && height > 0) {
                particle.setWidth(width);
                particle.setHeight(height);
            }
            apply(particle);
        }
    }

    /** Ends the life: the particle is hidden until the next start. */
    public void stop() {
        stopped = true;
        ParticleBase particle = getTarget();
        if (particle != null) {
            // Only alpha is cleared; position, scale and colour stay as last applied.
            particle.setAlpha(0f);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isExpired() {
        // A lifeTime of 0 or less counts as expired right after start().
        return age >= lifeTime;
    }

    /** An inactive particle keeps its state and is not moved. */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void update() {
        ParticleBase particle = getTarget();
        if (stopped || !active || particle == null) {
            return;
        }
        // Velocity changes before position, so each step moves by the new velocity: gravityY 0.5,
        // weight 2 and velocityY 0 give velocityY 1 and y + 1 × speed on the first frame.
        age++;
        velocityX += gravityX * weight + accelX;
        velocityY += gravityY * weight + accelY;
        velocityZ += gravityZ * weight + accelZ;
        x += velocityX * speed;
        y += velocityY * speed;
        z += velocityZ * speed;
        apply(particle);
    }

    private void apply(ParticleBase particle) {
        // lifeTime 60 at age 30 gives t 0.5. After the life ends, t stays 1, which holds the end
        // scale and colour.
        float t = lifeTime > 0 ? Math.min(1f, (float) age / lifeTime) : 1f;
        particle.setPositionX(x);
        particle.setPositionY(y);
        particle.setPositionZ(z);

        float s = scale + (endScale - scale) * t;
        // An initial scale of 0 counts as 1. With scale 1, endScale 3 and t 0.5, s is 2.
        particle.setScaleX(s * (initialScaleX != 0 ? initialScaleX : 1f));
        particle.setScaleY(s * (initialScaleY != 0 ? initialScaleY : 1f));

        if (alignToDirection && (velocityX != 0 || velocityY != 0)) {
            // atan2 is turned into degrees and added to the base rotation, so a velocity of (0, 1)
            // adds 90. A zero velocity has no direction and keeps the base rotation.
            particle.setRotationZ(rotation + (float) Math.toDegrees(Math.atan2(velocityY, velocityX)));
        } else {
            particle.setRotationZ(rotation);
        }

        float fade = 1f;
        if (fadeInTime > 0 && age < fadeInTime) {
            // With fadeInTime 10, age 5 gives fade 0.5, and age 0 gives 0.
            fade = (float) age / fadeInTime;
        }
        int left = lifeTime - age;
        if (fadeOutTime > 0 && left < fadeOutTime) {
            // Clamping left at 0 keeps fade at 0 past the end instead of going negative. With
            // lifeTime 60, fadeOutTime 20 and age 50, fade is 10/20 = 0.5, and min keeps whichever
            // window is lower.
            fade = Math.min(fade, Math.max(0, left) / (float) fadeOutTime);
        }
        // If only one colour is set, it is used unchanged throughout. If neither is set, no colour
        // is written.
        Color2 from = startColor != null ? startColor : endColor;
        Color2 to = endColor != null ? endColor : startColor;
        if (from != null) {
            // Colour alpha goes through the fade as well: start alpha 200, end 100, t 0.5 and fade
            // 0.5 give 150 × 0.5 = 75.
            particle.setColor(mix(from.red, to.red, t), mix(from.green, to.green, t), mix(from.blue, to.blue, t),
                    Math.round(mix(from.alpha, to.alpha, t) * fade));
        }
        particle.setAlpha(255f * fade);
    }

    private static int mix(int a, int b, float t) {
        // Rounds to the nearest integer: a 10, b 20 and t 0.25 give 12.5, which becomes 13.
        return Math.round(a + (b - a) * t);
    }
}
