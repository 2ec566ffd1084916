/*
 * Checks a BurstEmitter end to end. A burst activates sprites at the emit point with velocities
 * set through the range setters, each drawn frame moves the sprites and their quads, and the
 * sprites retire when their life runs out. active and frame are reused by EmitterRulesTest.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticleEmitterTest {

    @Before
    public void setUp() {
        MatrixConstants.init();
        ShaderRegistry.init();
    }

    /**
     * Counts particles in particles2 whose isActive is true; visibility is checked separately.
     */
    static int active(ParticleEmitter2 emitter) {
        int n = 0;
        for (Object p : emitter.particles2) {
            if (((Particle) p).isActive()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Resets the per-frame matrix state before each draw, as a rendered frame would.
     */
    static void frame(ParticleEmitter2 emitter) {
        MatrixConstants.resetFrame();
        emitter.dispatchDraw();
    }

    @Test
    public void burstSpawnsFromItsSettingsMovesEachFrameAndRetiresAtTheEndOfLife() {
        // 10 sprites, bursts of 4, life 160 / 16 = 10 frames
        BurstEmitter emitter = new BurstEmitter(10, 8f, 4, 160);
        emitter.setAlphaRange(2f, 0f, false);   // velocity x
        emitter.setXRange(1f, 0f, false);       // velocity y
        emitter.setYRange(0f, 0f, false);       // velocity z
        emitter.emit(100, 50, 0);
        assertEquals(4, active(emitter));
        assertTrue(emitter.getParticle(0).getVisible());
        // The burst of four uses only the first four of the ten sprites.
        assertFalse(emitter.getParticle(4).getVisible());

        frame(emitter);
        ParticleBase sprite = emitter.getParticle(0);
        // One frame moves x by velocity 2 times 0.98. For y, 0.05 comes off the velocity of 1
        // before the same factor is applied, giving (1 - 0.05) * 0.98.
        assertEquals(100 + 2 * 0.98f, sprite.getPositionX(), 1e-4f);
        assertEquals(50 + (1 - 0.05f) * 0.98f, sprite.getPositionY(), 1e-4f);
        // the quad of the sprite follows its position
        assertEquals(sprite.getPositionX(), emitter.normals().getX(0), 1e-4f);
        float x1 = sprite.getPositionX();
        frame(emitter);
        assertTrue("keeps moving", sprite.getPositionX() > x1);

        // Twelve frames in all exceed the 10-frame life, so every sprite is retired and hidden.
        for (int i = 0; i < 10; i++) {
            frame(emitter);
        }
        assertEquals(0, active(emitter));
        assertFalse(sprite.getVisible());
    }
}
