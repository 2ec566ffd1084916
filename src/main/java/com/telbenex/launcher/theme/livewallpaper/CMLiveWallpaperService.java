/*
 * Live wallpaper service. Each engine it creates gets a GL touch engine whose root is a
 * LiveWallpaperHelper scene and whose touch listener is a TouchListener. Creating an engine also
 * registers a screen-state receiver. The helper is static and built only when it is null, so every
 * engine the system requests, such as a preview and the home screen, shares one scene.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.gl.engine.c3dengine.view.TouchEngine;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperService;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLTouchEngine;
import com.telbenex.util.ThemeLogger;

public class CMLiveWallpaperService extends GLWallpaperService {
    private static LiveWallpaperHelper helper;

    /**
     * Listens for screen-on, screen-off and user-present broadcasts. Registration errors are
     * swallowed, and each call, including each engine creation, registers another new receiver.
     */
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
    public GLTouchEngine createEngine() {
        ThemeLogger.debug("WallpaperEngineTestService onCreateEngine ");
        GLTouchEngine engine = super.createEngine();
        TouchEngine touchEngine = TouchEngine.get(getApplicationContext(), engine);
        if (helper == null) {
            helper = new LiveWallpaperHelper(getApplicationContext(), false);
        }
        touchEngine.setRoot(helper);
        touchEngine.setTouchListener(new TouchListener(this));
        registerScreenReceiver(getApplicationContext());
        return engine;
    }

    @Override
    public Engine onCreateEngine() {
        return createEngine();
    }

}
