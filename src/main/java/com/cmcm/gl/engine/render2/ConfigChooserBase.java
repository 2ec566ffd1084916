/*
 * Supplies the EGL config for a GLSurfaceView. It asks EGL for every config that meets the
 * requested sizes and can render OpenGL ES 2, then walks them in the order EGL returns them. It
 * returns the first config whose depth and stencil sizes are at least the request and whose four
 * colour sizes match exactly. If none qualifies, it throws IllegalArgumentException.
 */
package com.cmcm.gl.engine.render2;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the first EGL config with at least the depth/stencil sizes and exactly the colour sizes asked for.
 */
class ConfigChooserBase implements GLSurfaceView.EGLConfigChooser {
    /**
     * The EGL 1.4 renderable-type bit for OpenGL ES 2, which EGL10 does not define.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    protected final GLSurfaceView view;
    protected int redSize;
    protected int greenSize;
    protected int blueSize;
    protected int alphaSize;
    protected int depthSize;
    protected int stencilSize;
    /**
     * A one-element out array reused by every attribute query.
     */
    private final int[] value = new int[1];

    public ConfigChooserBase(GLSurfaceView view, int redSize, int greenSize, int blueSize,
                             int alphaSize, int depthSize, int stencilSize) {
        this.view = view;
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] spec = new int[]{
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};
        int[] count = new int[1];
        // The first call passes no array and only fills count with the number of matches.
        if (!egl.eglChooseConfig(display, spec, null, 0, count) || count[0] <= 0) {
            throw new IllegalArgumentException("No EGL config matches the spec");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        // The second call fills an array sized by that count.
        egl.eglChooseConfig(display, spec, configs, count[0], count);
        for (EGLConfig config : configs) {
            int d = attribute(egl, display, config, EGL10.EGL_DEPTH_SIZE);
            int s = attribute(egl, display, config, EGL10.EGL_STENCIL_SIZE);
            // eglChooseConfig treats sizes as minimums, so configs with more bits also arrive.
            // Depth and stencil may exceed the request, but colour sizes must match exactly: when
            // 5,6,5,0 is asked, an 8,8,8,8 config is skipped.
            if (d < depthSize || s < stencilSize) {
                continue;
            }
            if (attribute(egl, display, config, EGL10.EGL_RED_SIZE) == redSize
                    && attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == greenSize
                    && attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == blueSize
                    && attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alphaSize) {
                return config;
            }
        }
        throw new IllegalArgumentException("No EGL config with the asked colour sizes");
    }

    private int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
            return value[0];
        }
        // A failed query reads as 0, so it matches only a colour size of 0 and fails any positive
        // depth or stencil minimum.
        return 0;
    }
}
