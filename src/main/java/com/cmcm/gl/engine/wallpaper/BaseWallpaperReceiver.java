/*
 * Broadcast receiver base that keeps the WallpaperView it was created for. Its own onReceive
 * ignores every broadcast.
 */
package com.cmcm.gl.engine.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BaseWallpaperReceiver extends BroadcastReceiver {

    final WallpaperView wallpaperView;

    BaseWallpaperReceiver(WallpaperView wallpaperView) {
        this.wallpaperView = wallpaperView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
