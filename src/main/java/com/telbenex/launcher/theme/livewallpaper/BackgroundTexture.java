package com.telbenex.launcher.theme.livewallpaper;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.texture.k;
import com.telbenex.launcher.theme.MainApplication;
import com.telbenex.launcher.theme.R;

class BackgroundTexture extends k {


    final LiveWallpaperHelper owner;

    BackgroundTexture(LiveWallpaperHelper owner_) {
        owner = owner_;
    }

    @Override
    public Bitmap a() {

        return com.cmcm.gl.engine.c3dengine.k.a_2.a(
                MainApplication.getAppContext(),
                R.drawable.background
        );
    }
}
