/*
 * Runs a tween on a SceneObject under Robolectric with time stepped by hand: each frame moves the
 * shadow system clock, then runs the widget manager's update. The test checks the halfway values,
 * the exact end values, the callback count and that the node drops its tween when it ends.
 */
package com.cmcm.gl.engine.c3dengine.tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.SurfaceView;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TweenerTest {

    /**
     * The engine from the previous engine() call, kept so the next call can drop its tweens before
     * a new engine replaces it.
     */
    private static BaseEngine last;

    /** a fresh engine; the tweens of the previous one are dropped */
    static BaseEngine engine() {
        Tweener.clearEngine(last);
        // The anonymous engine returns no view and ignores render requests, so it needs no
        // surface; time moves only through frame().
        last = new BaseEngine(RuntimeEnvironment.getApplication()) {
            @Override
            public SurfaceView getView() {
                return null;
            }

            @Override
            public void requestRender() {
            }
        };
        return last;
    }

    /** one frame of the engine: GL-thread runnables, widgets, then the tweens */
    static void frame(long afterMillis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(afterMillis));
        BaseEngine.getWidgetManager().updateWidgets();
    }

    static Runnable counter(final AtomicInteger count) {
        return new Runnable() {
            public void run() {
                count.incrementAndGet();
            }
        };
    }

    @Test
    public void tweenMovesPositionRotationScaleAndAlphaWithItsEasingThenCallsBack() {
        engine();
        SceneObject node = new SceneObject();
        AtomicInteger done = new AtomicInteger();
        TweenConfig config = new TweenConfig();
        // TweenConfig's labels are shifted against what they drive (see NodeTween.applyProgress):
        // x/y/z -> position, alpha -> rotation.x, scaleY -> scale.x, repeatCount -> alpha,
        // and the start action runs when the tween ends
        config.setX(100);
        config.setAlpha(90);
        config.setScaleY(3);
        config.setRepeatCount(0);
        config.setInterpolator(Easings.linear);
        config.setStartAction(counter(done));
        Tweener.startNodeTween(node, 1000, config);
        // assertSame shows the node holds the very config object that was passed in.
        assertSame(config, node.getTweenChild().getSettings());

        // The zero-length frame comes first, so the 500 ms of the next one count as half of the
        // 1000 ms duration: linearly, 0 to 100 gives 50 and 0 to 90 gives 45.
        frame(0);
        frame(500);
        assertEquals(50f, node.position().x, 0.01f);
        assertEquals(45f, node.rotation().x, 0.01f);
        assertEquals(2f, node.scale().x, 0.01f);
        assertEquals(127.5f, node.alpha(), 0.01f);
        assertEquals(0, done.get());

        // 1100 ms have now passed, beyond the duration, so each value sits exactly on its end
        // (delta 0), the callback has run once and the node has no tween left.
        frame(600);
        assertEquals(100f, node.position().x, 0f);
        assertEquals(90f, node.rotation().x, 0f);
        assertEquals(3f, node.scale().x, 0f);
        assertEquals(0f, node.alpha(), 0f);
        assertEquals(1, done.get());
        assertNull(node.getTweenChild());

        // the default easing is quad-out
        TweenConfig eased = new TweenConfig();
        eased.setY(100);
        Tweener.startNodeTween(node, 1000, eased);
        frame(0);
        frame(500);
        // Quad-out is 1 - (1 - t)^2; at t = 0.5 that is 0.75, so 0 to 100 reads 75 rather than the
        // linear 50.
        assertEquals(75f, node.position().y, 0.01f);
    }
}
