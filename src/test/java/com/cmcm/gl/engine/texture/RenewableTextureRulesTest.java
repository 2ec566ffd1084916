/*
 * Checks two RenewableTexture rules with setMemoryLimits(3, 1), whose 3 MB default the last test
 * asserts. Textures drawn in the current frame are kept even when they exceed the budget.
 * Collections that follow each other within 300 frames raise maxBytes by 5 MB, and 300 frames
 * without one bring it back to the default. Here the frame helper stops after disposePending.
 */
package com.cmcm.gl.engine.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.clip.RenderFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenewableTextureRulesTest {
    private static final int MB = 1024 * 1024;

    @Before
    public void setUp() {
        BaseEngine.setFrameCount(0);
        RenderFrame.releaseActiveFrames();
        RenewableTexture.initCache();
        RenewableTexture.setMemoryLimits(3, 1);
    }

    private static void frame(Texture... used) {
        BaseEngine.incrementFrameCount();
        RenderFrame.flushResources();
        RenderFrame.beginFrame();
        for (Texture t : used) {
            RenderFrame.addDrawable(t);
        }
        RenderFrame.popFrame();
        RenderFrame.disposePending();
    }

    private static GenerationBitmapTexture megabyteTexture() {
        // 512 * 512 * 4 bytes is one MB.
        return new GenerationBitmapTexture(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void texturesOfTheCurrentFrameAreNeverReleasedEvenOverBudget() {
        GenerationBitmapTexture[] t = {megabyteTexture(), megabyteTexture(), megabyteTexture(), megabyteTexture()};
        // Four MB in one frame exceeds the 3 MB budget, yet all four keep their ids.
        frame(t);
        for (GenerationBitmapTexture texture : t) {
            assertNotEquals(0, texture.getHandle().getId());
        }
        assertEquals(4f, RenewableTexture.getUsedMegabytes(), 0.01f);
    }

    private static GenerationBitmapTexture[] textures(int count) {
        GenerationBitmapTexture[] t = new GenerationBitmapTexture[count];
        for (int i = 0; i < count; i++) {
            t[i] = megabyteTexture();
        }
        return t;
    }

    @Test
    public void frequentCollectionsRaiseTheBudgetAndQuietFramesLowerItAgain() {
        // reach the budget: a collection
        frame(textures(RenewableTexture.maxBytes / MB + 1));
        int raisedOnce = RenewableTexture.maxBytes;
        // reach it again within 300 frames: 5 MB more room
        frame(textures(raisedOnce / MB + 1));
        assertEquals(raisedOnce + 5 * MB, RenewableTexture.maxBytes);

        // after 300 frames without a collection the budget steps back to the default
        GenerationBitmapTexture small = megabyteTexture();
        // 310 frames of one 1 MB texture stay under budget and pass the 300-frame quiet span.
        for (int i = 0; i < 310; i++) {
            frame(small);
        }
        assertEquals(3 * MB, RenewableTexture.maxBytes);
    }
}
