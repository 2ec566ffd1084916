package com.cmcm.gl.engine.c3dengine.wallpaper;

/**
 * Asks the shared render thread for a frame, if it runs.
 */
public class FrameRequester {
    public static void request() {
        RenderThread thread = WallpaperServiceBase.renderThread;
        if (thread != null) {
            thread.requestRender();
        }
    }
}
