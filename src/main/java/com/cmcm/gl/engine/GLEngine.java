/*
 * Owns the process-wide rendering engine. One instance builds a RenderSurfaceView driven by an
 * EngineRenderer in render-when-dirty mode, a GLViewRootImpl over both, a scene manager and
 * settings. It hosts the surface in a root FrameLayout next to a hidden, GONE layout. create
 * returns the shared instance and rebuilds the host layouts on repeat calls, while destroy clears
 * it so the next create builds a new engine. setView and removeView attach or detach the GLView
 * tree through the view root, and the lifecycle calls forward to the surface view.
 */
package com.cmcm.gl.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.c3dengine.view.ViewEngine;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;
import com.cmcm.gl.engine.state.ToggleState;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.renderer.EngineRenderer;
import com.cmcm.gl.engine.render2.RenderSurfaceView;
import com.cmcm.gl.engine.settings.EngineSettings;
import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewRootImpl;

public class GLEngine {
    public static final String VERSION = "1.2.6.0";
    /**
     * Singleton slot, set in the constructor and cleared by destroy only while it still points at
     * that engine.
     */
    private static GLEngine instance;
    /**
     * Counts rebuildViews calls, including the constructor's, so it is 1 after the first create;
     * getDebugInfo reports it as resetTimes.
     */
    private static int resetCount = 0;
    private FrameLayout rootLayout;
    private ViewGroup hiddenLayout;
    private RenderSurfaceView surfaceView;
    private EngineRenderer renderer;
    private Context context;
    private GLViewRootImpl viewRoot;
    private GLView view;
    private ViewEngine sceneManager;
    private ToggleState renderConfig;
    private EngineSettings resourceManager;
    /**
     * Changed only by markPaused and markResumed; onPause and onResume leave it alone.
     */
    private boolean paused = false;
    private boolean translucent;

    private GLEngine(Context context, boolean isTranslucent) {
        // Set here as well as in create, so getInstance already returns this engine while the
        // collaborators below are built.
        instance = this;
        this.context = context;
        this.renderConfig = new ToggleState();
        this.renderConfig.setState(1);
        translucent = isTranslucent;
        surfaceView = new RenderSurfaceView(context, this, isTranslucent);

        this.renderer = new EngineRenderer(context, this);
        this.surfaceView.setRenderer(this.renderer);
        this.surfaceView.setRenderMode(RenderSurfaceView.RENDERMODE_WHEN_DIRTY);

        viewRoot = new GLViewRootImpl(context, null, renderer, surfaceView);

        sceneManager = new ViewEngine(this);
        resourceManager = new EngineSettings(this);
        rebuildViews();
    }


    /**
     * Later calls ignore the passed context and keep the first one. A matching translucency only
     * rebuilds the layouts, so any root layout fetched earlier is replaced and must be fetched
     * again.
     */
    public static GLEngine create(Context context, boolean isTranslucent) {
        if (instance == null) {
            instance = new GLEngine(context, isTranslucent);
        } else {
            if ((isTranslucent ^ instance.isTranslucent())) {
                return null;   //不允许同一个程序有2种不同的透明度
            }
            instance.rebuildViews();
        }
        return instance;
    }

    /**
     * Static so it also works before create or after destroy, when isTranslucent is printed as
     * error.
     */
    public static String getDebugInfo() {
        String result = "----- engine " + VERSION + " -----\n";
        result = result + "--info--" + "\n";
        result = result + "  width:" + EngineRenderer.surfaceWidth + "  height:" + EngineRenderer.surfaceHeight
                + "  resetTimes:" + resetCount
                + "  isTranslucent:" + (instance == null ? "error" : instance.isTranslucent())
                + "  frame:" + EngineRenderer.getEngineMode() + "\n";

        result = result + TextureManager.getDebugInfo();
        result = result + FrameBufferManager.getDebugInfo();
        result = result + DebugOverlay.buildGcText();
        result = result + SceneObject.log();
        return result;
    }


    public static GLEngine getInstance() {
        return instance;
    }

    private void rebuildViews() {
        // After an earlier build the surface still sits in the old root, and Android's addView
        // throws for a child that already has a parent. So it is detached first, and emptying that
        // parent also drops the old hidden layout.
        ViewGroup parent = (ViewGroup) surfaceView.getParent();
        if (parent != null) {
            parent.removeView(surfaceView);
            parent.removeAllViews();
        }

        rootLayout = new FrameLayout(context);
        hiddenLayout = new FrameLayout(context);
        hiddenLayout.setVisibility(View.GONE);
        // Gives the hidden layout fixed 4000 by 400 bounds directly, without a measure pass.
        hiddenLayout.layout(0, 0, 4000, 400);
        rootLayout.addView(hiddenLayout);
        rootLayout.addView(surfaceView);
        resetCount++;
    }

    public void start() {
        DebugOverlay.enable();
    }

    public void setRenderQuality(int quality) {
        DebugOverlay.handleKey(quality);
    }

    /**
     * The view is always stored, but it is swapped into the view root only when that root has a
     * window token; otherwise it is just kept for getView.
     */
    public void setView(GLView view) {
        this.view =  view;
        if (getViewRoot().getAttachInfo().mWindowToken != null) {
            viewRoot.dispatchDetachedFromWindow();
            viewRoot.setView(this.view, null, null);
        }
    }

    public void stop(){
        DebugOverlay.disable();
    }

    /**
     * Does nothing unless the argument is the current view. Afterwards getRootLayout and
     * getHiddenLayout return null until create rebuilds them.
     */
    public void removeView(GLView view) {
        if(view == this.view){
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            if (parent != null) {
                parent.removeView(surfaceView);
                parent.removeAllViews();
            }
            viewRoot.dispatchDetachedFromWindow();
            this.view = null;

            rootLayout = null;
            hiddenLayout = null;
            renderer.initRootNode();
        }
    }

    public BaseEngine getSceneManager() {
        return sceneManager;
    }

    public ToggleState getRenderConfig() {
        return renderConfig;
    }

    public Context getContext() {
        return context;
    }

    public GLView getView() {
        return view;
    }

    public ViewGroup getHiddenLayout() {
        return hiddenLayout;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    public RenderSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public GLViewRootImpl getViewRoot() {
        return viewRoot;
    }

    public void onResume() {
        surfaceView.resumeRender();
    }

    public EngineRenderer getRenderer(){
        return renderer;
    }

    public void onPause() {
        surfaceView.onPause();
    }

    public void onDestroy() {
        surfaceView.onPause();
    }

    public void markResumed() {
        paused = false;
    }

    public void onCreate() {
    }

    public void markPaused() {
        paused = true;
    }

    public void onBeforeDestroy() {
    }

    /**
     * Releases the EGL context through the surface view. Clearing instance makes the next create
     * build a fresh engine instead of rebuilding this one.
     */
    public void destroy() {
        onBeforeDestroy();
        sceneManager.onResume();
        surfaceView.releaseEglContext();
        if (instance == this) {
            instance = null;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isTranslucent() {
        return translucent;
    }
}
