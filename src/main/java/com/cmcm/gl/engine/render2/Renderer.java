/*
 * Engine renderer contract that redeclares the standard GLSurfaceView callbacks for surface
 * creation, size changes and drawing each frame.
 */
package com.cmcm.gl.engine.render2;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface Renderer extends GLSurfaceView.Renderer {
    void onDrawFrame(GL10 gl);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onSurfaceCreated(GL10 gl, EGLConfig config);
}
