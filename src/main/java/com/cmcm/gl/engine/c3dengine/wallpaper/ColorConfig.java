package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

/**
 * Chooses the EGL frame-buffer configuration of the render thread.
 */
public interface ColorConfig {
    EGLConfig chooseConfig(EGLDisplay display);
}
