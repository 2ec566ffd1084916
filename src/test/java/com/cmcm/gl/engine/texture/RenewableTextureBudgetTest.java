/*
 * Checks the least-recently-used eviction in RenewableTexture over simulated frames. setUp resets
 * the static frame count, active frames and cache, and sets a 3 MB budget with a 1 MB target. The
 * frame helper follows the renderer's order, so uploads and releases happen as they would in a
 * real frame.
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
public class RenewableTextureBudgetTest {
    /**
     * 1,048,576 bytes.
     */
    private static final int MB = 1024 * 1024;

    @Before
    public void setUp() {
        BaseEngine.setFrameCount(0);
        RenderFrame.releaseActiveFrames();
        RenewableTexture.initCache();
        RenewableTexture.defaultMaxBytes = 3 * MB;
        RenewableTexture.maxBytes = 3 * MB;
        RenewableTexture.targetBytes = MB;
    }

    /** One frame the way EngineRenderer runs it: flush, record the used textures, draw, dispose. */
    private static void frame(Texture... used) {
        BaseEngine.incrementFrameCount();
        RenderFrame.flushResources();
        RenderFrame.beginFrame();
        for (Texture t : used) {
            RenderFrame.addDrawable(t);
        }
        RenderFrame frame = RenderFrame.popFrame();
        RenderFrame.disposePending();
        frame.makeCurrent();
        frame.finish();
    }

    private static GenerationBitmapTexture megabyteTexture() {
        // 512 * 512 pixels * 4 bytes for ARGB_8888 is exactly one MB.
        return new GenerationBitmapTexture(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void leastRecentlyUsedTexturesAreReleasedWhenTheBudgetIsReached() {
        GenerationBitmapTexture a = megabyteTexture();
        GenerationBitmapTexture b = megabyteTexture();
        GenerationBitmapTexture c = megabyteTexture();
        GenerationBitmapTexture d = megabyteTexture();

        frame(a, b, c);
        // Three 1 MB textures fill the 3 MB budget.
        assertEquals(3f, RenewableTexture.getUsedMegabytes(), 0.01f);
        frame(a);
        // Adding d would bring usage to 4 MB. a was drawn in the second frame, so b and c are the
        // oldest.
        frame(d);

        // b and c were the least recently used: released down to the 1 MB target, then d uploaded
        assertEquals(0, b.getHandle().getId());
        assertEquals(0, c.getHandle().getId());
        assertNotEquals(0, a.getHandle().getId());
        assertNotEquals(0, d.getHandle().getId());
        // Releasing b and c leaves a at 1 MB, the target; d then adds 1 MB.
        assertEquals(2f, RenewableTexture.getUsedMegabytes(), 0.01f);

        // a released texture uploads again when it is drawn
        frame(b);
        // b gets a nonzero id again once it is drawn.
        assertNotEquals(0, b.getHandle().getId());
    }
}
