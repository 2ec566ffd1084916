/*
 * Attaches a ParticleData to a ParticleBase through setEffect; each update then advances the
 * particle by one frame of its life and writes the results into that base. The helper gives the
 * particle a 10-frame life, so the checks can follow exact numbers frame by frame.
 */
package com.engine.parser.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.c3dengine.particle.ParticleBase;
import com.cmcm.gl.engine.math.Color2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A particle's life as its batch updates it each frame: motion under gravity, scale, colour,
 * fade in and out, expiry, stop and pause.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticleDataTest {

    /**
     * The particle has a life of 10 frames and starts at (100,50) with velocity (2,0), speed 1.5,
     * weight 2 and gravity y of -1. It scales from 1 to 3, fades in over 2 frames and out over 4,
     * and shifts from red to blue.
     */
    private ParticleData particle(ParticleBase base) {
        ParticleData data = new ParticleData();
        data.setLifeTime(10);
        data.setX(100);
        data.setY(50);
        data.setVelocityX(2);
        data.setVelocityY(0);
        data.setSpeed(1.5f);
        data.setWeight(2);
        data.setGravityY(-1);
        data.setScale(1);
        data.setEndScale(3);
        data.setFadeInTime(2);
        data.setFadeOutTime(4);
        data.setStartColor(new Color2(255, 0, 0, 255));
        data.setEndColor(new Color2(0, 0, 255, 255));
        base.setEffect(data);
        return data;
    }

    @Test
    public void lifeMovesScalesAndFadesTheParticle() {
        ParticleBase base = new ParticleBase();
        ParticleData data = particle(base);
        data.start();
        assertFalse(data.isStopped());
        assertEquals(100f, base.getPositionX(), 0f);
        // Alpha starts at 0 because of the 2-frame fade in.
        assertEquals(0f, base.getAlpha(), 0f);

        data.update();
        // velocity (2, 0) + gravity (0, -1) * weight 2, moved at speed 1.5
        assertEquals(103f, base.getPositionX(), 1e-4);
        // y velocity 0 + (-1 × 2) = -2, so y = 50 - 2 × 1.5 = 47; x = 100 + 2 × 1.5 = 103.
        assertEquals(47f, base.getPositionY(), 1e-4);
        // One frame into a 2-frame fade in: 255 × 1/2 = 127.5.
        assertEquals(127.5f, base.getAlpha(), 1e-3);
        data.update();
        // Gravity accumulates: y velocity becomes -4, so y = 47 - 4 × 1.5 = 41.
        assertEquals(41f, base.getPositionY(), 1e-4);
        assertEquals(255f, base.getAlpha(), 1e-3);
        for (int i = 0; i < 3; i++) {
            data.update();
        }
        // half the life: half way to the end scale
        assertEquals(2f, base.getScaleX(), 1e-4);
        for (int i = 0; i < 3; i++) {
            data.update();
        }
        // 2 frames left of a 4-frame fade out
        assertEquals(127.5f, base.getAlpha(), 1e-3);
        assertFalse(data.isExpired());
        data.update();
        data.update();
        // The 10th update ends the life, and alpha drops to 0.
        assertTrue(data.isExpired());
        assertEquals(0f, base.getAlpha(), 0f);
    }

    @Test
    public void stoppedOrInactiveParticlesDoNotMove() {
        ParticleBase base = new ParticleBase();
        ParticleData data = particle(base);
        data.start();
        // While inactive, an update leaves the position unchanged.
        data.setActive(false);
        data.update();
        assertEquals(100f, base.getPositionX(), 0f);
        data.setActive(true);
        data.update();
        // Stopping hides the particle at once (alpha 0), and later updates no longer move it.
        data.stop();
        assertTrue(data.isStopped());
        assertEquals(0f, base.getAlpha(), 0f);
        float x = base.getPositionX();
        data.update();
        assertEquals(x, base.getPositionX(), 0f);
    }
}
