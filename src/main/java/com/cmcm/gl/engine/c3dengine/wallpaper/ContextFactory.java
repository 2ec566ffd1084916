package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * Creates and destroys the EGL window surface of the render thread.
 */
public interface ContextFactory {
    EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow);

    void destroySurface(EGLDisplay display, EGLSurface surface);
}
