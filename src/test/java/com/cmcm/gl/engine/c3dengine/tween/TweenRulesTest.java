/*
 * Checks Tweener's timing rules on scene nodes. A delay defers taking the start values until it
 * ends, and a finished tween stops driving its node. Zero duration jumps straight to the end,
 * paused time is not counted, and cancelling runs only the end action. Plain nodes and particles
 * are both driven. engine, frame and counter come from TweenerTest, and each config built here
 * tweens x linearly and counts runs of its start action.
 */
package com.cmcm.gl.engine.c3dengine.tween;

import static com.cmcm.gl.engine.c3dengine.tween.TweenerTest.counter;
import static com.cmcm.gl.engine.c3dengine.tween.TweenerTest.engine;
import static com.cmcm.gl.engine.c3dengine.tween.TweenerTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.gl.engine.c3dengine.core.SceneNode;
import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.particle.ParticleBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TweenRulesTest {

    /**
     * Linear easing turns the expected values into plain fractions: halfway through a tween from 0
     * to 100 gives 50.
     */
    private static TweenConfig moveX(float x, AtomicInteger done) {
        TweenConfig config = new TweenConfig();
        config.setX(x);
        config.setInterpolator(Easings.linear);
        config.setStartAction(counter(done));
        return config;
    }

    @Test
    public void aDelayedTweenStartsFromWhereTheNodeIsWhenTheDelayEnds() {
        engine();
        SceneObject node = new SceneObject();
        AtomicInteger done = new AtomicInteger();
        TweenConfig config = moveX(100, done);
        // The 300 ms delay is waited out by idling the main looper, not by frames, so the two
        // frames before it leave x at 0.
        config.setDelay(300);
        Tweener.startNodeTween(node, 1000, config);

        frame(100);
        frame(100);
        assertEquals("waiting out the delay", 0f, node.position().x, 0f);
        // Moving the node during the delay sets the value the tween starts from once the delay
        // ends.
        node.position().x = 40;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        frame(0);
        frame(500);
        // From 40 to 100 over 1000 ms, 500 ms in gives 40 + 60 * 0.5 = 70.
        assertEquals(70f, node.position().x, 0.01f);
        frame(600);
        assertEquals(100f, node.position().x, 0f);
        assertEquals(1, done.get());
    }

    @Test
    public void completionRunsOnceAndAFinishedTweenNoLongerDrivesTheNode() {
        engine();
        SceneObject node = new SceneObject();
        AtomicInteger done = new AtomicInteger();
        Tweener.startNodeTween(node, 200, moveX(100, done));
        frame(0);
        frame(300);
        // Once the 200 ms tween has run past its end, a value set by hand stays, because later
        // frames no longer touch the node.
        node.position().x = 5;
        frame(100);
        frame(100);
        assertEquals(5f, node.position().x, 0f);
        assertEquals(1, done.get());

        // zero duration: the end values at once
        Tweener.startNodeTween(node, 0, moveX(-20, done));
        assertEquals(-20f, node.position().x, 0f);
        assertEquals(2, done.get());
    }

    @Test
    public void cancelCompletesWithTheEndActionAndPausedTimeDoesNotCount() {
        engine();
        SceneObject node = new SceneObject();
        AtomicInteger done = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();
        TweenConfig config = moveX(100, done);
        config.setEndAction(counter(cancelled));
        Tweener.startNodeTween(node, 1000, config);
        frame(0);
        frame(500);
        Tweener.pauseAll();
        // 5000 ms pass while paused, and x keeps the 50 reached after 500 of 1000 ms.
        frame(5000);
        assertEquals("the pause is not counted", 50f, node.position().x, 0.01f);
        frame(250);
        // 500 + 250 = 750 of 1000 ms gives 75.
        assertEquals(75f, node.position().x, 0.01f);

        // Cancelling detaches the tween from the node, which stays at 75. It runs the end action
        // once and the start action never.
        Tweener.cancelNodeTween(node);
        assertNull(node.getTweenChild());
        frame(500);
        assertEquals(75f, node.position().x, 0.01f);
        assertEquals(1, cancelled.get());
        assertEquals(0, done.get());
    }

    @Test
    public void eachKindOfNodeGetsItsTween() {
        engine();
        SceneNode node = new SceneNode();
        ParticleBase particle = new ParticleBase();
        // SceneNode exposes position as a field and ParticleBase exposes it through getPositionX;
        // both reach 25 after 250 of 1000 ms.
        Tweener.startNodeTween(node, 1000, moveX(100, new AtomicInteger()));
        Tweener.startNodeTween(particle, 1000, moveX(100, new AtomicInteger()));
        frame(0);
        frame(250);
        assertEquals(25f, node.position.x, 0.01f);
        assertEquals(25f, particle.getPositionX(), 0.01f);
    }
}
