package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/**
 * Creates and destroys the EGL context of the render thread.
 */
public interface EglConfigChooser {
    EGLContext createContext(EGLDisplay display, EGLConfig config, int eglVersion);

    void destroyContext(EGLDisplay display, EGLContext context);
}
