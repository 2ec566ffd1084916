/*
 * Runs a TransformSprite with a ZoomSlideRight transform on Robolectric's shadow clock. Each
 * onDrawStart reads the advanced time, so the test sets exact elapsed milliseconds between frames.
 * One run shows linear progress and a restart under NO_LOOP, then a run with repeat count 0 that
 * completes and calls its listener.
 */
package com.engine.parser.texture.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.engine.parser.filter.DimenUtils;
import com.engine.parser.zoom.ZoomSlideRight;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * TransformSprite: the timed transform moves the sprite each frame by the elapsed part of
 * its duration, then restarts (NO_LOOP) or ends and tells its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TransformSpriteTest {

    @Test
    public void timedTransformMovesTheSpriteThenRestartsOrEnds() {
        // DimenUtils is initialised with the application context before the sprite is built.
        DimenUtils.init(RuntimeEnvironment.getApplication());
        TransformSprite sprite = new TransformSprite(2000, 1000);
        ZoomSlideRight slide = new ZoomSlideRight();
        sprite.setTransform(slide);
        sprite.setRepeatCount(TransformSprite.NO_LOOP);
        // With 1000 passed to start, the checks at 0, 500, 750 and 1250 ms trace a single 1000 ms
        // run.
        sprite.start(1000);
        assertTrue(sprite.isEnabled());
        sprite.onDrawStart();
        assertEquals(0f, sprite.position().x, 0f);
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        sprite.onDrawStart();
        float half = sprite.position().x;
        assertTrue(half > 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        sprite.onDrawStart();
        // At 750 ms, which is 1.5 × 500 ms, the x position is 1.5 × the 500 ms value, so progress
        // is linear in elapsed time.
        assertEquals(half * 1.5f, sprite.position().x, 1e-3);
        // past the end: NO_LOOP prepares the effect again and restarts
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // 1250 ms is past the end of the run, so NO_LOOP begins again and the sprite is back at 0.
        sprite.onDrawStart();
        assertEquals(0f, sprite.position().x, 0f);

        final TransformSprite[] done = new TransformSprite[1];
        sprite.setRepeatCount(0);
        sprite.setListener(new TransformListener() {
            @Override
            public void onComplete(TransformSprite s) {
                done[0] = s;
            }
        });
        // This draw happens at the same clock time as the restart; the 1000 ms advance then
        // reaches the end, and with repeat count 0 the listener gets the sprite.
        sprite.onDrawStart();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        sprite.onDrawStart();
        assertSame(sprite, done[0]);
        // reset leaves the sprite disabled.
        sprite.reset();
        assertFalse(sprite.isEnabled());
    }
}
