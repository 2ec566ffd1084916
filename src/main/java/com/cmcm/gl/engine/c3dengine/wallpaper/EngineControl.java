package com.cmcm.gl.engine.c3dengine.wallpaper;

import android.opengl.GLSurfaceView;

/**
 * Render set-up of a wallpaper engine.
 */
public interface EngineControl {
    /**
     * EGL client version of the render thread (2 for GLES2).
     */
    void setDebugFlags(int debugFlags);

    void setRenderer(GLSurfaceView.Renderer renderer);
}
