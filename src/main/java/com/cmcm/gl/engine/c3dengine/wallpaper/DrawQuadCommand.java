/*
 * Picks an EGL frame-buffer config for RenderThread from component sizes fixed at construction.
 * chooseConfig asks eglChooseConfig for up to sixteen candidates that meet the requested sizes. It
 * then scans them in EGL's order, reading each attribute back, because EGL treats colour sizes as
 * minimums and ranks deeper colour configs first.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

/**
 * Config chooser by component sizes: the first config with exactly the red, green, blue and
 * alpha sizes and at least the depth and stencil sizes, else the first config EGL offers.
 */
public class DrawQuadCommand implements ColorConfig {
    /**
     * Cap on the candidates fetched, so a matching config ranked below the sixteenth is never
     * seen.
     */
    private static final int MAX_CONFIGS = 16;
    private final int redSize;
    private final int greenSize;
    private final int blueSize;
    private final int alphaSize;
    private final int depthSize;
    private final int stencilSize;
    private final int eglVersion;

    public DrawQuadCommand(int redSize, int greenSize, int blueSize, int alphaSize,
                           int depthSize, int stencilSize, int eglVersion) {
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
        this.eglVersion = eglVersion;
    }

    @Override
    public EGLConfig chooseConfig(EGLDisplay display) {
        // For version 2 the spec also requires EGL_OPENGL_ES2_BIT in EGL_RENDERABLE_TYPE, so only
        // configs an ES 2 context can use come back; any other version adds no renderable-type
        // filter.
        int[] spec = eglVersion == 2
                ? new int[]{EGL14.EGL_RED_SIZE, redSize, EGL14.EGL_GREEN_SIZE, greenSize,
                EGL14.EGL_BLUE_SIZE, blueSize, EGL14.EGL_ALPHA_SIZE, alphaSize,
                EGL14.EGL_DEPTH_SIZE, depthSize, EGL14.EGL_STENCIL_SIZE, stencilSize,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE}
                : new int[]{EGL14.EGL_RED_SIZE, redSize, EGL14.EGL_GREEN_SIZE, greenSize,
                EGL14.EGL_BLUE_SIZE, blueSize, EGL14.EGL_ALPHA_SIZE, alphaSize,
                EGL14.EGL_DEPTH_SIZE, depthSize, EGL14.EGL_STENCIL_SIZE, stencilSize, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[MAX_CONFIGS];
        int[] count = new int[1];
        // A failed call and zero matches both throw, so configs[0] is set whenever the scan below
        // finds no exact match.
        if (!EGL14.eglChooseConfig(display, spec, 0, configs, 0, MAX_CONFIGS, count, 0) || count[0] <= 0) {
            throw new IllegalArgumentException("No EGL config matches the spec");
        }
        for (int i = 0; i < count[0]; i++) {
            EGLConfig config = configs[i];
            if (config != null
                    && attrib(display, config, EGL14.EGL_DEPTH_SIZE) >= depthSize
                    && attrib(display, config, EGL14.EGL_STENCIL_SIZE) >= stencilSize
                    && attrib(display, config, EGL14.EGL_RED_SIZE) == redSize
                    && attrib(display, config, EGL14.EGL_GREEN_SIZE) == greenSize
                    && attrib(display, config, EGL14.EGL_BLUE_SIZE) == blueSize
                    && attrib(display, config, EGL14.EGL_ALPHA_SIZE) == alphaSize) {
                return config;
            }
        }
        // Fallback when no candidate had the exact colour sizes, e.g. only RGBA 8888 offered for
        // an RGB 888 request: EGL's first-ranked config is used anyway.
        return configs[0];
    }

    private static int attrib(EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        // A failed query reads as 0, which fails an exact colour check for a non-zero size but
        // passes a requested size of 0.
        return EGL14.eglGetConfigAttrib(display, config, attribute, value, 0) ? value[0] : 0;
    }
}
