/*
 * Engine that owns its own GLSurfaceView: an OpenGL ES 2.0 surface drawn by a SceneRenderer whose
 * scene is a TouchDispatcher root. get hands out one lazily created shared instance, setRoot swaps
 * the scene under the root, and detach removes the view from its parent.
 */
package com.cmcm.gl.engine.c3dengine.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.objects.TouchDispatcher;
import com.cmcm.gl.engine.c3dengine.wallpaper.SceneRenderer;

public class GlSurfaceEngine extends BaseEngine {
    /**
     * Created on the first get call; later calls ignore their context.
     */
    private static GlSurfaceEngine instance = null;

    private final GLSurfaceView surfaceView;
    private final TouchDispatcher rootNode;
    private final SceneRenderer renderer;

    public static GlSurfaceEngine get(Context context) {
        if (instance == null) {
            instance = new GlSurfaceEngine(context);
        }
        return instance;
    }

    public GlSurfaceEngine(Context context) {
        super(context);

        surfaceView = new GLSurfaceView(context);
        surfaceView.setEGLContextClientVersion(2);
        // Red 5, green 6, blue 5 bits, no alpha, 16-bit depth and 8-bit stencil, which matches the
        // RGB_565 surface format set next.
        surfaceView.setEGLConfigChooser(8 - 3, 8 - 2, 8 - 3, 0, 16, 8);
        surfaceView.getHolder().setFormat(PixelFormat.RGB_565);
        surfaceView.setPreserveEGLContextOnPause(true);

        rootNode = new TouchDispatcher(this);
        renderer = new SceneRenderer(this);
        renderer.setScene(rootNode);

        surfaceView.setRenderer(renderer);
        // In this mode GLSurfaceView draws only after requestRender, so every visible change needs
        // a requestRender call.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void detach() {
        ViewGroup parent = (ViewGroup) surfaceView.getParent();
        if (parent != null) {
            parent.removeView(surfaceView);
        }
    }

    @Override
    public void requestRender() {
        surfaceView.requestRender();
    }

    @Override
    public SurfaceView getView() {
        return surfaceView;
    }

    public void setRoot(SceneObject scene) {
        // Removing at index 0 until the list is empty leaves the new scene as the root's only
        // child.
        while (rootNode.children().size() > 0) {
            rootNode.removeChildAt(0);
        }
        rootNode.addChild(scene);
    }
}
