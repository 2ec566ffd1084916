/*
 * Starts the theme engine once. Unless the engine is already initialised, it sets the frame-rate
 * mode, creates files/livewallpaper if it is missing, and loads the theme package from there. If
 * the helper's initialized flag is set, the placeholder scene is cleared and a PreviewActivity
 * context gets empty message 0 on its handler.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.content.Context;

import com.engine.parser.core.ThemeEngine;
import com.engine.parser.filter.ProductMode;
import com.telbenex.launcher.theme.PreviewActivity;

import java.io.File;

class ResourceLoadTask implements Runnable {

    final LiveWallpaperHelper owner;
    final Context context;

    ResourceLoadTask(LiveWallpaperHelper owner_, Context context_) {
        owner = owner_;
        context = context_;
    }

    @Override
    public void run() {
        if (!ThemeEngine.getInstance().isInitialized()) {
            ThemeEngine.getInstance().setFrameRate(ProductMode.MODE_PRO);
            File file = new File(context.getFilesDir() + "/livewallpaper");
            if (!file.exists()) {
                file.mkdirs();
            }
            ThemeEngine.getInstance().initFromPackage(context, file);
            if (owner.initialized) {
                owner.clearScene();
                if (context instanceof PreviewActivity) {
                    ((PreviewActivity) context).handler.sendEmptyMessage(0);
                }
            }
        }
    }
}
