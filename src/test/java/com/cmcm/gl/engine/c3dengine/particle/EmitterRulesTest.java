/*
 * Checks the rules by which three emitter kinds fill and retire their sprite pools. Bursts take
 * only free sprites, up to a cap. Timed emitters spawn at a rate until their duration ends. Orbit
 * particles turn by their z acceleration and stop after their life. active and frame, from
 * ParticleEmitterTest, count live particles and draw one frame. Life is set through setColor and
 * counted in 16 ms frames, as the comments below work out.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import static com.cmcm.gl.engine.c3dengine.particle.ParticleEmitterTest.active;
import static com.cmcm.gl.engine.c3dengine.particle.ParticleEmitterTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmitterRulesTest {

    @Before
    public void setUp() {
        MatrixConstants.init();
        ShaderRegistry.init();
    }

    @Test
    public void aBurstTakesOnlyFreeSpritesUpToItsLimitAndCyclesTheColours() {
        // Six sprites and bursts of four: the first burst takes four, and the second finds only
        // two free.
        BurstEmitter emitter = new BurstEmitter(6, 8f, 4, 3000);
        emitter.setColors(new int[]{0xffff0000, 0xff00ff00});
        emitter.emit(0, 0, 0);
        assertEquals(4, active(emitter));
        emitter.emit(0, 0, 0);
        assertEquals("only two were free", 6, active(emitter));
        // With all six live, this emit with an extra last argument finds no free sprite either.
        emitter.emit(0, 0, 0, 1);
        assertEquals(6, active(emitter));

        // 3000 sprites could hold a burst of 2500, yet only 2000 start.
        BurstEmitter capped = new BurstEmitter(3000, 8f, 2500, 3000);
        capped.emit(0, 0, 0);
        assertEquals("bursts are capped at 2000", 2000, active(capped));
    }

    @Test
    public void aTimedEmitterSpawnsAtItsRateWithinItsCountUntilItsDurationEnds() {
        // 32 per second at 16 frames per spawn second: one every 1000/32/16 = 1.95 frames
        TimedParticleEmitter emitter = TimedParticleEmitter.create(32, 1000, 8f);
        // getCount returns the 32 per second passed to create.
        assertEquals(32, emitter.getCount());
        emitter.setColor(80);   // life 80 / 16 = 5 frames
        // The first frame spawns nothing and the second spawns one, in step with a spawn about
        // every 1.95 frames.
        frame(emitter);
        assertEquals(0, active(emitter));
        frame(emitter);
        assertEquals(1, active(emitter));
        for (int i = 0; i < 4; i++) {
            frame(emitter);
        }
        // Six frames at one spawn per 1.95 frames gives 6 / 1.95 ≈ 3, all younger than the 5-frame
        // life.
        assertEquals("three spawned, none retired yet", 3, active(emitter));
        for (int i = 0; i < 20; i++) {
            frame(emitter);
        }
        // With a 5-frame life and a spawn every 1.95 frames, no more than about 5 / 1.95 ≈ 3 can
        // be alive at once.
        assertTrue("lives end: few at a time", active(emitter) <= 3);

        // Moving the clock past the 1000 ms duration ends spawning, and eight frames outlast the
        // 5-frame life of any particle still alive.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        for (int i = 0; i < 8; i++) {
            frame(emitter);
        }
        assertEquals("no spawns after the duration", 0, active(emitter));
    }

    @Test
    public void orbitParticlesLiveTheirSpanAndTurnByTheAccelerationRange() {
        ParticleEmitter4 emitter = ParticleEmitter4.create(16, 10000, 8f);
        emitter.setColor(48);                   // life 48 / 16 = 3 frames
        emitter.setAccelerationZMin(10f);       // turn speed about z
        emitter.reset();
        // Takes the first controller and starts it by hand, so one particle can be stepped without
        // drawing.
        ParticleController controller = (ParticleController) emitter.particles3.get(0);
        controller.setAlive(true);
        controller.initParticle();
        assertTrue(controller.advance());
        ParticleBase sprite = emitter.getParticle(0);
        // One step turns the sprite about z by 10 * 0.998 and leaves x at 0.
        assertEquals(10f * 0.998f, sprite.getRotationZ(), 1e-3f);
        assertEquals(0f, sprite.getPositionX(), 0f);
        assertTrue(controller.advance());
        assertTrue(controller.advance());
        // A 3-frame life gives three steps that return true; the fourth returns false and hides
        // the sprite.
        assertTrue("past its life", !controller.advance());
        assertTrue(!sprite.getVisible());
    }
}
