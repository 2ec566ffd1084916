/*
 * Texture source for the rotating foreground sprite in LiveWallpaperHelper. getBitmap decodes
 * R.drawable.earth with the application context on each call.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.texture.TextureSource;
import com.telbenex.launcher.theme.MainApplication;
import com.telbenex.launcher.theme.R;

class ForegroundTexture extends TextureSource {

    final LiveWallpaperHelper owner;

    ForegroundTexture(LiveWallpaperHelper owner_) {
        owner = owner_;
    }

    @Override
    public Bitmap getBitmap() {
        return BitmapResourceLoader.loadBitmap(
                MainApplication.getAppContext(),
                R.drawable.earth
        );
    }
}
