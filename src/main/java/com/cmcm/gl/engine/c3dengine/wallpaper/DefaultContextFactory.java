/*
 * Makes EGL14 window surfaces for the render thread from the native window object it is given, and
 * destroys them again; it holds no state of its own.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * Default window-surface factory: a window surface on the engine's SurfaceHolder.
 */
public class DefaultContextFactory implements ContextFactory {

    @Override
    public EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow) {
        // An attribute list of only EGL_NONE leaves every surface attribute at EGL's default.
        return EGL14.eglCreateWindowSurface(display, config, nativeWindow, new int[]{EGL14.EGL_NONE}, 0);
    }

    @Override
    public void destroySurface(EGLDisplay display, EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }
}
