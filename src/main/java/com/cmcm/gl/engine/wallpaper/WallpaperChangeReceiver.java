/*
 * Receiver that WallpaperView registers for wallpaper-change broadcasts. Its onReceive takes no
 * action on them.
 */
package com.cmcm.gl.engine.wallpaper;

import android.content.Context;
import android.content.Intent;

class WallpaperChangeReceiver extends BaseWallpaperReceiver {

    WallpaperChangeReceiver(WallpaperView wallpaperView) {
        super(wallpaperView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
