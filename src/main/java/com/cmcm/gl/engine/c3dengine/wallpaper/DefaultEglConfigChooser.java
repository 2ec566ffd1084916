/*
 * Creates and destroys EGL14 contexts for the render thread, holding no state; each context gets
 * EGL_NO_CONTEXT as its share context, so it shares GL objects with no other context.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/**
 * Default context factory: a context of the given client version, not shared.
 */
public class DefaultEglConfigChooser implements EglConfigChooser {

    @Override
    public EGLContext createContext(EGLDisplay display, EGLConfig config, int eglVersion) {
        // An eglVersion of 0 leaves EGL_CONTEXT_CLIENT_VERSION unset, so EGL's default of 1
        // applies; any other value, e.g. 2, is passed through as the client version.
        int[] attribs = eglVersion != 0
                ? new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, eglVersion, EGL14.EGL_NONE}
                : new int[]{EGL14.EGL_NONE};
        return EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, attribs, 0);
    }

    @Override
    public void destroyContext(EGLDisplay display, EGLContext context) {
        EGL14.eglDestroyContext(display, context);
    }
}
