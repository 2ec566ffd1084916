/*
 * Animates one particle as a motion behaviour. The first update only places it through reset. Each
 * later update adds acceleration to velocity, moves and spins it, sometimes jitters its horizontal
 * speed, and fades it in, holds it and fades it out over particleCount frames. Setters only store
 * values: reset copies the spawn position, initial velocity, size, alpha and scale onto the
 * target, while update reads the acceleration, spin, jitter and fade settings every frame. The
 * particle ends hidden when it leaves the screen-centred box or runs out of frames, and rewind
 * restarts the count from where it stopped.
 */
package com.engine.parser.particle;

import com.cmcm.gl.engine.c3dengine.particle.ParticleBase;
import com.cmcm.gl.engine.c3dengine.particle.motion.MotionBehavior;
import com.cmcm.gl.engine.math.Color2;
import com.engine.parser.filter.DimenUtils;
import com.engine.parser.widget.RandomRange;

public class ParticleEmitter2 extends MotionBehavior {
    private float startX = 0;
    private float startY = 0;
    private float startZ = 0;

    private int tilesX = 30;
    private int tilesY = 30;

    /**
     * Lifetime in frames, covering fade-in, full display and fade-out together; update finishes
     * the particle when frame reaches it.
     */
    private int particleCount = 0;
    private int fadeInFrames = 0;
    private int fadeOutFrames = 0;

    private float initialSpin = 0;
    private float spinSpeedX;
    private float spinSpeedY;
    private float spinSpeedZ;

    private float initialRotation = 0;
    private float initialVelocityX = 0;
    private float initialVelocityY = 0;
    private float initialVelocityZ = 0;

    private Color2 startColor = new Color2(255, 255, 255, 0);
    private Color2 endColor = new Color2(255, 255, 255, 0);

    private float startScale = 1;
    private float endScale = 1;

    /**
     * When non-zero, update may replace the horizontal velocity every 60 frames with a value drawn
     * from RandomRange using this and jitterOffset.
     */
    private float jitterRange = 0;
    private float jitterOffset = 0;

    private float spread;
    private float drift = 0;
    private float spawnSpread = 0;

    private float accelerationX = 0;
    private float accelerationY = 0;
    private float accelerationZ = 0;

    /**
     * Live velocity: acceleration grows it each frame, and reset copies the initial fields back
     * in.
     */
    private float velocityX = initialVelocityX;
    private float velocityY = initialVelocityY;
    private float velocityZ = initialVelocityZ;

    private int frame = 0;

    private ParticleBase particle = this.getTarget();

    private boolean finished = false;
    private boolean rewinding = false;
    /**
     * False until the first update has run reset, and that call makes no movement.
     */
    private boolean initialized = false;
    private boolean paused = false;
    private boolean clipToScreen = true;

    /**
     * Moves the current alpha by 255/frames per call, up for fade-in and down for fade-out; with
     * frames 10 it adds or removes 25.5 each update, so a full fade takes exactly frames calls.
     * Only alpha is written.
     */
    private void applyFade(int start, int frames, boolean isFadeIn) {
        float increment = ((float) 255.f) / frames;
        float scaleIncrement = ((float) 1.f) / frames;

        if (!isFadeIn) {
            increment = -increment;
            scaleIncrement = -scaleIncrement;
        }

        this.particle.setAlpha(increment + particle.getAlpha());
    }

    private boolean isOutsideScreen(float x, float y) {
        if (!clipToScreen) {
            return false;
        }

        // Bounds are plus or minus half the screen size around the origin; a 1080x1920 screen
        // accepts x in -540..540 and y in -960..960, edges included.
        int halfWidth = (DimenUtils.getScreenWidth());
        int halfHeight = (DimenUtils.getScreenHeight());
        if (x < (-halfWidth / 2) || x > (halfWidth / 2)
                || y < (-halfHeight / 2) || y > (halfHeight / 2)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void update() {
        if (paused || finished) {
            return;
        }

        // Reset clears initialized, so it is set again here; a direct reset call likewise makes
        // the next update re-place the particle and skip movement.
        if (!initialized) {
            reset();
            initialized = true;
            return;
        }
        particle = this.getTarget();
        if (isOutsideScreen(particle.getPositionX(), particle.getPositionY())) {
            finished = true;
            particle.setAlpha(0f);
            frame = 0;
            return;
        }

        // Checked only on frames divisible by 60, then gated by a random draw; the new speed is
        // negated when the particle is at or right of startX, so a positive draw pushes it back
        // toward the spawn column.
        if (jitterRange != 0 && frame % 60 == 0 && RandomRange.randomBoolean(0.5f)) {
            velocityX = RandomRange.randomFloat(jitterRange, jitterOffset);
            if (particle.getPositionX() >= startX) {
                velocityX = -velocityX;
            }
        }

        // Acceleration is added before moving, so the first step already includes it: velocity 2
        // with acceleration 0.5 moves 2.5.
        velocityX += accelerationX;
        velocityY += accelerationY;
        velocityZ += accelerationZ;

        // An axis only turns when its speed is non-zero; an angle above 360 drops by 360 once
        // before the step, so 359 plus 5 gives 364, then 4 plus 5 gives 9.
        if(spinSpeedX != 0){
            float rotationX = particle.getRotationX();
            if (rotationX > 360) {
                rotationX = rotationX - 360;
            }
            particle.setRotationX(rotationX + spinSpeedX);
        }
        if(spinSpeedY != 0){
            float rotationY = particle.getRotationY();
            if (rotationY > 360) {
                rotationY = rotationY - 360;
            }
            particle.setRotationY(rotationY + spinSpeedY);
        }
        if(spinSpeedZ != 0){
            float rotationZ = particle.getRotationZ();
            if (rotationZ > 360) {
                rotationZ = rotationZ - 360;
            }
            particle.setRotationZ(rotationZ + spinSpeedZ);
        }

        particle.setPositionX(particle.getPositionX() + velocityX);
        particle.setPositionY(particle.getPositionY() + velocityY);
        particle.setPositionZ(particle.getPositionZ() + velocityZ);

        // With count 100, fade-in 10 and fade-out 20 this is 70: frames 0-9 fade in, 10-79 hold,
        // 80-99 fade out and frame 100 finishes. A zero fade length never reaches applyFade.
        int fullFrames = particleCount - (fadeInFrames + fadeOutFrames);

        // control particle fading in/out
        if (frame < fadeInFrames) {
            applyFade(fadeInFrames - frame, fadeInFrames, true);
        } else if (frame >= fadeInFrames && frame < fadeInFrames + fullFrames) {
            // leave particle as is for the duration that it should be fully displayed
        } else if (frame < particleCount) {
            applyFade(frame - fullFrames - fadeInFrames, fadeOutFrames, false);
        } else {
            finished = true;
            particle.setAlpha(0f);
        }

        frame++;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setParticleCount(int particleCount) {
        this.particleCount = particleCount;
    }

    public void setStartColor(Color2 startColor) {
        this.startColor = startColor;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setTilesX(int tilesX) {
        this.tilesX = tilesX;
    }

    public void setEndColor(Color2 endColor) {
        this.endColor = endColor;
    }

    public void setClipToScreen(boolean clipToScreen) {
        this.clipToScreen = clipToScreen;
    }

    /**
     * Puts the target into its spawn state: tile size, all rotations zero except z set to
     * initialSpin, initial velocity, start position, the startColor alpha and startScale on every
     * axis, with the frame and flags cleared.
     */
    public void reset() {
        particle = this.getTarget();
        particle.setWidth(tilesX);
        particle.setHeight(tilesY);
        particle.setRotationX(0f);
        particle.setRotationY(0f);
        particle.setRotationZ(0f);
        particle.setRotationZ(initialSpin);
        velocityX = initialVelocityX;
        velocityY = initialVelocityY;
        velocityZ = initialVelocityZ;
        particle.setPositionX(startX);
        particle.setPositionY(startY);
        particle.setPositionZ(startZ);

        particle.setAlpha(startColor.alpha);

        particle.setScaleX(startScale);
        particle.setScaleY(startScale);
        particle.setScaleZ(startScale);
        frame = 0;

        finished = false;
        rewinding = false;
        initialized = false;
    }

    public void setSpread(float spread) {
        this.spread = spread;
    }

    public void setTilesY(int tilesY) {
        this.tilesY = tilesY;
    }

    /**
     * Hides the particle and restarts the frame count without moving it or touching velocity, so
     * motion continues from where it stopped.
     */
    public void rewind() {
        particle.setAlpha(0.f);
        frame = 0;
        rewinding = true;
        finished = false;
    }

    public void setJitterRange(float jitterRange) {
        this.jitterRange = jitterRange;
    }

    public void setFadeInFrames(int fadeInFrames) {
        this.fadeInFrames = fadeInFrames;
    }

    public void setDrift(float drift) {
        this.drift = drift;
    }

    public void setFadeOutFrames(int fadeOutFrames) {
        this.fadeOutFrames = fadeOutFrames;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setAccelerationX(float accelerationX) {
        this.accelerationX = accelerationX;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setAccelerationY(float accelerationY) {
        this.accelerationY = accelerationY;
    }

    public boolean isRewinding() {
        return rewinding;
    }

    /**
     * Stores only the initial velocity; the live velocity picks it up at the next reset.
     */
    public void setVelocityX(float initialVelocityX) {
        this.initialVelocityX = initialVelocityX;
    }

    public void setVelocityY(float initialVelocityY) {
        this.initialVelocityY = initialVelocityY;
    }

    public void setVelocityZ(float initialVelocityZ) {
        this.initialVelocityZ = initialVelocityZ;
    }

    public void setJitterOffset(float jitterOffset) {
        this.jitterOffset = jitterOffset;
    }

    public void setSpawnSpread(float spawnSpread) {
        this.spawnSpread = spawnSpread;
    }

    public void setInitialSpin(float initialSpin) {
        this.initialSpin = initialSpin;
    }

    public void setInitialRotation(float initialRotation) {
        this.initialRotation = initialRotation;
    }

    public void setAccelerationZ(float accelerationZ) {
        this.accelerationZ = accelerationZ;
    }

    public void setStartScale(float startScale) {
        this.startScale = startScale;
    }

    public void setEndScale(float endScale) {
        this.endScale = endScale;
    }

    public void setStartZ(float startZ) {
        this.startZ = startZ;
    }

    public void setSpinSpeedX(float spinSpeedX) {
        this.spinSpeedX = spinSpeedX;
    }

    public void setSpinSpeedY(float spinSpeedY) {
        this.spinSpeedY = spinSpeedY;
    }

    public void setSpinSpeedZ(float spinSpeedZ) {
        this.spinSpeedZ = spinSpeedZ;
    }
}
