/*
 * Drives each zoom effect on a GridPlane twice the screen size. prepare sets the starting state,
 * then update is called with animation fractions, and the sprite's position or scale is compared
 * with the interpolated value. A squaring interpolator makes a linear path fail at t = 0.5.
 * DimenUtils must be initialised before the screen size is read.
 */
package com.engine.parser.zoom;

import static org.junit.Assert.assertEquals;

import android.view.animation.Interpolator;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.engine.parser.filter.DimenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each zoom effect moves (or scales) its sprite over the animation by its interpolator,
 * the slides by the part of the zoomed sprite that is off the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomEffectsTest {

    /** t^2, so a linear move would be caught */
    static final Interpolator SQUARE = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            return t * t;
        }
    };

    int screenW;
    int screenH;
    GridPlane sprite;

    @Before
    public void setUp() {
        DimenUtils.init(RuntimeEnvironment.getApplication());
        screenW = DimenUtils.getScreenWidth();
        screenH = DimenUtils.getScreenHeight();
        // Twice the screen on each axis, so once it is scaled by ZOOM_SCALE the sprite overhangs
        // every edge by a known amount.
        sprite = new GridPlane(screenW * 2, screenH * 2);
    }

    private void checkSlide(InterpolatedEffect effect, int signX, int signY) {
        // Half of the zoomed width that lies off the screen, which is the full travel of a slide
        // on x. For example, a 480-wide screen with ZOOM_SCALE 1.3 gives (960 * 1.3 - 480) / 2 =
        // 384.
        float offsetX = (screenW * 2 * AnimationEffect.ZOOM_SCALE - screenW) / 2;
        float offsetY = (screenH * 2 * AnimationEffect.ZOOM_SCALE - screenH) / 2;
        // A start position that is not zero shows that prepare resets x, y and z instead of
        // keeping them.
        sprite.position().set(5, 5, 5);
        effect.setInterpolator(SQUARE);
        effect.prepare(sprite);
        assertEquals(AnimationEffect.ZOOM_SCALE, sprite.scale().x, 1e-6);
        assertEquals(0f, sprite.position().z, 0f);
        // At t = 0.5 SQUARE gives 0.25, so a slide to the right expects x = 0.25 * offsetX. A sign
        // of 0 means that axis must stay at 0 for every t.
        for (float t : new float[]{0f, 0.5f, 1f}) {
            effect.update(sprite, t);
            String name = effect.getClass().getSimpleName() + " at " + t;
            assertEquals(name, signX * t * t * offsetX, sprite.position().x, 1e-3);
            assertEquals(name, signY * t * t * offsetY, sprite.position().y, 1e-3);
        }
    }

    @Test
    public void slidesMoveTheZoomedSpriteByTheInterpolator() {
        // Signs: positive x is to the right and positive y is up.
        checkSlide(new ZoomSlideUp(), 0, 1);
        checkSlide(new ZoomSlideDown(), 0, -1);
        checkSlide(new ZoomSlideLeft(), -1, 0);
        checkSlide(new ZoomSlideRight(), 1, 0);
        checkSlide(new ZoomDiagonalUpLeft(), -1, 1);
        checkSlide(new ZoomDiagonalUpRight(), 1, 1);
        checkSlide(new ZoomDiagonalDownLeft(), -1, -1);
        checkSlide(new ZoomDiagonalDownRight(), 1, -1);
    }

    @Test
    public void scaleEffectsZoomBetweenNormalAndZoomScale() {
        InterpolatedEffect up = new ScaleUpEffect();
        up.setInterpolator(SQUARE);
        up.prepare(sprite);
        up.update(sprite, 0.5f);
        // At t = 0.5 SQUARE gives 0.25, so the scale is 1 plus a quarter of the 0.3 step up to
        // ZOOM_SCALE.
        assertEquals(1f + 0.25f * 0.3f, sprite.scale().x, 1e-6);
        // the full zoom is not applied: it is where the next effect starts
        up.update(sprite, 1f);
        assertEquals(1f + 0.25f * 0.3f, sprite.scale().x, 1e-6);

        InterpolatedEffect down = new ScaleDownEffect();
        down.setInterpolator(SQUARE);
        down.prepare(sprite);
        // ScaleDownEffect's prepare starts the sprite at the fully zoomed scale.
        assertEquals(1.3f, sprite.scale().x, 1e-6);
        down.update(sprite, 0.5f);
        assertEquals(1.3f - 0.25f * 0.3f, sprite.scale().y, 1e-6);

        sprite.position().set(7, 8, 9);
        new ResetEffect().prepare(sprite);
        // Starting from (7, 8, 9), ResetEffect must zero the position and put the scale back to 1.
        assertEquals(0f, sprite.position().x + sprite.position().y + sprite.position().z, 0f);
        assertEquals(1f, sprite.scale().x, 0f);
        sprite.scale().set(2, 3, 4);
        new ResetScaleEffect().prepare(sprite);
        // A scale of 1 on every axis sums to 3.
        assertEquals(3f, sprite.scale().x + sprite.scale().y + sprite.scale().z, 0f);
    }

    @Test
    public void aNullInterpolatorKeepsTheLinearOne() {
        InterpolatedEffect effect = new ZoomSlideRight();
        effect.setInterpolator(null);
        effect.prepare(sprite);
        effect.update(sprite, 0.5f);
        // A null interpolator leaves the linear one in place, so t = 0.5 moves the sprite half of
        // the off-screen width, using 1.3 as the zoom scale.
        assertEquals(0.5f * (screenW * 2 * 1.3f - screenW) / 2, sprite.position().x, 1e-3);
    }
}
