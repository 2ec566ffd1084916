/*
 * Drives a TransformSprite with a ZoomSlideRight transform over a 1000 ms run, moving time forward
 * with Robolectric's shadow clock. It checks that progress is linear, that a NO_LOOP sprite
 * restarts, and that a sprite which is not repeated calls its listener on completion. The second
 * test loads the same image through two sprites and checks that both take the image's size.
 */
package com.engine.parser.texture.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.texture.AsyncBitmapTexture;
import com.cmcm.gl.engine.texture.RenewableTexture;
import com.engine.parser.filter.DimenUtils;
import com.engine.parser.zoom.ZoomSlideRight;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void timedTransformMovesTheSpriteThenRestartsOrEnds() {
        DimenUtils.init(RuntimeEnvironment.getApplication());
        TransformSprite sprite = new TransformSprite(2000, 1000);
        ZoomSlideRight slide = new ZoomSlideRight();
        sprite.setTransform(slide);
        sprite.setRepeatCount(TransformSprite.NO_LOOP);
        // A 1000 ms run, matched by the clock advances below; the first onDrawStart happens at
        // elapsed 0, so x is still 0.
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
        // At 750 ms the progress is 0.75 against 0.5 at 500 ms, so x is 1.5 times the half-way
        // value, which shows that x grows linearly with elapsed time.
        assertEquals(half * 1.5f, sprite.position().x, 1e-3);
        // past the end: NO_LOOP prepares the effect again and restarts
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // The clock now reads 1250 ms, past the 1000 ms end, so the sprite is back at x = 0 after
        // its restart.
        sprite.onDrawStart();
        assertEquals(0f, sprite.position().x, 0f);

        final TransformSprite[] done = new TransformSprite[1];
        // With a repeat count of 0, one full 1000 ms run must end and pass the sprite itself to
        // onComplete.
        sprite.setRepeatCount(0);
        sprite.setListener(new TransformListener() {
            @Override
            public void onComplete(TransformSprite s) {
                done[0] = s;
            }
        });
        sprite.onDrawStart();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        sprite.onDrawStart();
        assertSame(sprite, done[0]);
        // After reset the sprite reports that it is disabled.
        sprite.reset();
        assertFalse(sprite.isEnabled());
    }

    @Test
    public void anImageLoadedBeforeResizesTheNextSpriteThatLoadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DimenUtils.init(app);
        RenewableTexture.initCache();
        // The engine is built and not kept, so the test relies on what its constructor sets up;
        // getView and requestRender are stubbed out.
        new BaseEngine(app) {
            public SurfaceView getView() { return null; }
            public void requestRender() { }
        };
        File image = folder.newFile("moon.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The single transform name is the path of the 40 x 20 image written above.
        TextureManager.getInstance().setTransformNames(new String[]{image.getPath()});

        TransformSprite first = new TransformSprite(1, 1);
        TransformSprite second = new TransformSprite(1, 1);
        // The first sprite's texture is loaded and updated before the second sprite loads, so the
        // second loads an image that has already been loaded once.
        first.loadTexture(null);
        ((AsyncBitmapTexture) first.texture()).update();
        second.loadTexture(null);
        ((AsyncBitmapTexture) second.texture()).update();
        BaseEngine.getWidgetManager().updateWidgets();
        // Both sprites started 1 wide, so a width above 1 shows that the image size was applied,
        // and equal widths show that the second sprite got the same size.
        assertTrue(first.width() > 1);
        assertEquals(first.width(), second.width(), 0f);
    }
}
