package com.telbenex.launcher.theme.livewallpaper;

import android.content.Context;

import com.engine.parser.core.p;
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
        if (!p.a().c()) {
            p.a().a(com.engine.parser.a.f.f.b);
            File file = new File(context.getFilesDir() + "/livewallpaper");
            if (!file.exists()) {
                file.mkdirs();
            }
            p.a().a(context, file);
            if (owner.initialized) {
                owner.clearScene();
                if (context instanceof PreviewActivity) {
                    ((PreviewActivity) context).handler.sendEmptyMessage(0);
                }
            }
        }
    }
}
