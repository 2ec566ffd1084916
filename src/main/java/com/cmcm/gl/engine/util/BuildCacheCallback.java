/*
 * Adapts a GLView bitmap-cache listener to the DrawCallbacks hooks that DisplayList.draw calls
 * around an offscreen layer redraw: start, then a flipped capture of the width by height layer,
 * then end.
 */
package com.cmcm.gl.engine.util;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.render2.DrawCallbacks;
import com.cmcm.gl.engine.texture.TextureLoader;
import com.cmcm.gl.view.GLView;

final class BuildCacheCallback extends DrawCallbacks {
    final GLView.OnBuildBitmapCacheListener listener;
    final TextureLoader texture;

    BuildCacheCallback(GLView.OnBuildBitmapCacheListener listener, TextureLoader texture) {
        this.listener = listener;
        this.texture = texture;
    }

    @Override
    public void onStart(int width, int height) {
        listener.onBuildBitmapStart();
    }

    @Override
    public void onDraw(int width, int height) {
        Bitmap bitmap = BitmapCapture.readFlippedPixelsToBitmap(0, 0, width, height);
        listener.onBuildBitmap(bitmap);
    }

    @Override
    public void onEnd(int width, int height) {
        // The texture is unregistered before the listener hears the end.
        this.texture.unregister();
        listener.onBuildBitmapEnd();
    }
}
