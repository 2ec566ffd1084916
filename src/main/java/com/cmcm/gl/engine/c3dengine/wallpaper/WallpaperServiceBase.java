package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.service.wallpaper.WallpaperService;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallpaper service whose engines (preview and home screen) share one GL render thread:
 * the thread draws into the surface of the active engine.
 */
public abstract class WallpaperServiceBase extends WallpaperService {
    public static RenderThread renderThread;
    /** engines that have a surface, in the order they got it */
    public static List engines = new ArrayList();
    public static GLWallpaperEngine activeEngine;

    public static void setActiveEngine(WallpaperServiceBase service, GLWallpaperEngine engine) {
        activeEngine = engine;
    }

    /**
     * Points the render thread at the active engine's surface and pauses or resumes it
     * as that engine is hidden or shown.
     */
    public void updateRenderState() {
        RenderThread thread = renderThread;
        if (thread == null) {
            return;
        }
        GLWallpaperEngine engine = activeEngine;
        if (engine == null || engine.surfaceHolder == null) {
            thread.onPause();
            return;
        }
        thread.surfaceCreated(engine.surfaceHolder);
        if (engine.surfaceWidth > 0 && engine.surfaceHeight > 0) {
            thread.setSize(engine.surfaceWidth, engine.surfaceHeight);
        }
        if (engine.paused) {
            thread.onPause();
        } else {
            thread.onResume();
        }
    }

    /**
     * The service goes with its last engine: stop the shared thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RenderThread thread = renderThread;
        if (thread != null) {
            thread.requestExitAndWait();
            renderThread = null;
        }
        engines.clear();
        activeEngine = null;
    }
}
