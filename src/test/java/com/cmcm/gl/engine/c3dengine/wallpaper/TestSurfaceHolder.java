/*
 * Stands in for a wallpaper window in the engine tests: it reports a 1080 x 1920 surface frame
 * until setFixedSize replaces it, ignores callbacks, type, format and layout requests, and hands
 * out no canvas and no Surface.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Window of a wallpaper engine in tests: the EGL14 shadow makes a surface on any object.
 */
public class TestSurfaceHolder implements SurfaceHolder {
    private final Rect frame = new Rect(0, 0, 1080, 1920);

    public void addCallback(Callback callback) {
    }

    public void removeCallback(Callback callback) {
    }

    public boolean isCreating() {
        return false;
    }

    public void setType(int type) {
    }

    public void setFixedSize(int width, int height) {
        frame.set(0, 0, width, height);
    }

    public void setSizeFromLayout() {
    }

    public void setFormat(int format) {
    }

    public void setKeepScreenOn(boolean screenOn) {
    }

    public Canvas lockCanvas() {
        return null;
    }

    public Canvas lockCanvas(Rect dirty) {
        return null;
    }

    public void unlockCanvasAndPost(Canvas canvas) {
    }

    /**
     * The same Rect each time, so a caller that changes it changes the holder's frame.
     */
    public Rect getSurfaceFrame() {
        return frame;
    }

    public Surface getSurface() {
        return null;
    }
}
