/*
 * Reads pixels from the current GL framebuffer into Bitmaps and sets up bitmap-cache building for
 * a view. Both readers swap red and blue in each int so GL's RGBA byte order fits Bitmap's ARGB
 * layout. The flipped reader also swaps rows, because GL's row 0 is the bottom. buildBitmapCache
 * attaches a BuildCacheCallback to the view's drawing texture, and that callback's onDraw calls
 * readFlippedPixelsToBitmap.
 */
package com.cmcm.gl.engine.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.texture.TextureLoader;
import com.cmcm.gl.file.BitmapFiles;
import com.cmcm.gl.view.GLView;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class BitmapCapture {

    // 不翻转的截屏
    public static Bitmap readPixelsToBitmap(int x, int y, int w, int h) {
        IntBuffer buffer = IntBuffer.allocate(w * h);
        buffer.position(0);
        GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.position(0);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int hi = 0; hi < h; hi++) {
            for (int wi = 0; wi < w; wi++) {
                int pixel = buffer.get(hi * w + wi);
                // Example: pixel 0x11223344 becomes 0x11443322, keeping the first and third bytes
                // and exchanging the other two.
                bmp.setPixel(wi, hi, (pixel & 0xff00ff00) | ((pixel << 16) & 0x00ff0000)
                        | ((pixel >> 16) & 0x000000ff));
            }
        }
        return bmp;
    }

    // Builds a drawing texture for the view and hands its pixels to the listener once drawn.
    public static void buildBitmapCache(final GLView view,
            final GLView.OnBuildBitmapCacheListener listener) {
        final TextureLoader texture = view.buildDrawingTexture();
        texture.setListener(new BuildCacheCallback(listener, texture));
        view.invalidateViewProperty();
    }

    // 翻转的截屏
    public static void saveScreenshot(String pathname) {
        // Captures the whole screen size from ScreenMetrics and recycles the bitmap once it is
        // saved.
        Bitmap bmp = readFlippedPixelsToBitmap(0, 0, ScreenMetrics.width, ScreenMetrics.height);
        BitmapFiles.save(bmp, pathname);
        bmp.recycle();
    }

    // 翻转的截屏
    public static Bitmap readFlippedPixelsToBitmap(int x, int y, int w, int h) {
        int size = w * h;
        Bitmap result = null;
        try {
            IntBuffer buffer = IntBuffer.allocate(size);
            buffer.position(0);
            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            int[] pixels = new int[size];
            buffer.get(pixels);
            int h2 = h / 2;
            // Swaps row i with row h-1-i while converting both; e.g. h 4 swaps rows 0 and 3, then
            // rows 1 and 2.
            for (int i = 0; i < h2; i++) {
                for (int j = 0; j < w; j++) {
                    int pix1 = i * w + j;
                    int pix2 = (h - i - 1) * w + j;
                    int tmp = ((pixels[pix1] & 0xff00ff00) | ((pixels[pix1] & 0x000000ff) << 16) | ((pixels[pix1] & 0x00ff0000) >> 16));
                    pixels[pix1] = ((pixels[pix2] & 0xff00ff00) | ((pixels[pix2] & 0x000000ff) << 16) | ((pixels[pix2] & 0x00ff0000) >> 16));
                    pixels[pix2] = tmp;
                }
            }
            result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
        }
        // Stays null when allocation ran out of memory.
        return result;
    }
}
