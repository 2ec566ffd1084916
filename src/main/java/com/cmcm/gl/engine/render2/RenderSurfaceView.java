/*
 * GLSurfaceView that hosts the engine. It requests an OpenGL ES 2 context, with an 8888
 * translucent surface or an opaque 565 one, both asking for 16 depth and 8 stencil bits, and keeps
 * the context across pauses. The overridden onPause and onResume only log, so rendering is
 * actually stopped and restarted through releaseEglContext and resumeRender. Attaching passes the
 * window token to the engine's view root, and touches are sent to that root's view.
 */
package com.cmcm.gl.engine.render2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.util.EngineLog;
import com.cmcm.gl.view.GLView;

public class RenderSurfaceView extends GLSurfaceView {
    private boolean surfaceReady = false;
    GLEngine engine;

    public RenderSurfaceView(Context context, GLEngine glEngine, boolean translucent) {
        super(context);
        setEGLContextClientVersion(2);
        if (translucent) {
            setEGLConfigChooser(8, 8, 8, 8, 16, 8);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            setEGLConfigChooser(5, 6, 5, 0, 16, 8);
            getHolder().setFormat(PixelFormat.RGB_565);
        }
        setPreserveEGLContextOnPause(true);
        this.engine = glEngine;
    }

    @Override
    public void onPause() {
        EngineLog.log("GLRenderView", "onPause");
    }

    @Override
    public void onResume() {
        EngineLog.log("GLRenderView", "onResume");
    }

    /**
     * Turns off context preservation before the real pause, so GLSurfaceView may release the EGL
     * context along with the surface. resumeRender does not turn preservation back on.
     */
    public void releaseEglContext() {
        setPreserveEGLContextOnPause(false);
        super.onPause();
    }

    // counterpart of releaseEglContext(): the overridden onResume() only logs
    public void resumeRender() {
        super.onResume();
    }

    public boolean isSurfaceReady() {
        return this.surfaceReady;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.engine.getViewRoot().getAttachInfo().mWindowToken = getWindowToken();
        if (this.engine.getView() != null) {
            this.engine.getViewRoot().dispatchDetachedFromWindow();
            this.engine.getViewRoot().setView(this.engine.getView(), null, null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.engine.getViewRoot().getAttachInfo().mWindowToken = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        GLView view = this.engine.getViewRoot().getView();
        return view != null ? view.dispatchTouchEvent(motionEvent) : false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        EngineLog.log("GLRenderView", "surfaceCreated:" + surfaceHolder);
        this.surfaceReady = true;
        super.surfaceCreated(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceReady = false;
        EngineLog.log("GLRenderView", "surfaceDestroyed:" + surfaceHolder);
        super.surfaceDestroyed(surfaceHolder);
    }
}
