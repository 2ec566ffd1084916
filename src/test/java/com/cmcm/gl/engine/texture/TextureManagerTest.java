/*
 * Checks TextureManager on a TextureHandle. An upload gives the handle a GL id, size and pixels,
 * and uploadBitmap with true recycles the bitmap. A re-upload keeps the id, and release zeroes the
 * id and state. updateTexture with its last flag true writes a smaller bitmap into the existing
 * texture; a bigger one still resizes it.
 */
package com.cmcm.gl.engine.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.math.TextureHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {

    @Test
    public void uploadGivesTheHandleAnIdSizeAndPixelsAndReleaseEmptiesIt() {
        TextureHandle handle = new TextureHandle(0, true);
        assertFalse(handle.hasPixels());
        Bitmap bitmap = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);

        TextureManager.uploadBitmap(handle, bitmap, true);
        assertNotEquals(0, handle.getId());
        assertEquals(32, handle.getWidth());
        assertEquals(16, handle.getHeight());
        assertTrue(handle.hasPixels());
        // The third argument true is what recycled the bitmap.
        assertTrue("recycle was asked for", bitmap.isRecycled());

        int id = handle.getId();
        Bitmap again = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // upload keeps the id but takes the new 8-pixel width, and it does not recycle.
        TextureManager.upload(handle, again);
        assertEquals("re-upload keeps the texture", id, handle.getId());
        assertEquals(8, handle.getWidth());
        assertFalse(again.isRecycled());

        TextureManager.release(handle);
        assertEquals(0, handle.getId());
        assertEquals(0, handle.getState());
        assertFalse(handle.hasPixels());
    }

    @Test
    public void keepPixelsWritesASmallerBitmapIntoTheTextureInsteadOfResizingIt() {
        TextureHandle handle = TextureManager.createTextureFromBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // The last argument true with 16 < 64 writes in place, so the width stays 64.
        TextureManager.updateTexture(handle, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), false, true);
        assertEquals(64, handle.getWidth());
        TextureManager.updateTexture(handle, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), false, false);
        // With false the texture takes the bitmap's 16-pixel width.
        assertEquals(16, handle.getWidth());
        // a bigger bitmap cannot be written in place
        TextureManager.updateTexture(handle, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888), false, true);
        // 32 is larger than the current 16, so the texture becomes 32 wide even with true.
        assertEquals(32, handle.getWidth());
    }
}
