package com.telbenex.launcher.theme.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.gl.engine.c3dengine.view.h;
import com.cmcm.gl.engine.c3dengine.wallpaper.s;
import com.cmcm.gl.engine.c3dengine.wallpaper.u;

public class CMLiveWallpaperService extends s {
    private static LiveWallpaperHelper helper;

    public static void registerScreenReceiver(Context context) {
        if (context != null) {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            try {
                BroadcastReceiver receiver = new ScreenStateReceiver();
                context.registerReceiver(receiver, screenFilter);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public u e() {
        com.cmcm.gl.f.e.c("WallpaperEngineTestService onCreateEngine ");
        u engine = super.e();
        h touchEngine = h.a(getApplicationContext(), engine);
        if (helper == null) {
            helper = new LiveWallpaperHelper(getApplicationContext(), false);
        }
        touchEngine.a(helper);
        touchEngine.a(new TouchListener(this));
        registerScreenReceiver(getApplicationContext());
        return engine;
    }

    @Override
    public Engine onCreateEngine() {
        return e();
    }

}
