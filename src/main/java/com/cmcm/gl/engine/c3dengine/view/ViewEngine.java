/*
 * Engine backed by a GLEngine: the context, the SurfaceView and frame requests all come from it,
 * and a frame is requested by invalidating the engine's view root. The two lifecycle overrides do
 * the same as BaseEngine.
 */
package com.cmcm.gl.engine.c3dengine.view;

import android.view.SurfaceView;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.tween.Tweener;

import javax.microedition.khronos.opengles.GL10;

public class ViewEngine extends BaseEngine {
    public static final String tag = "OEngine";
    private final GLEngine engine;

    /**
     * engine must be non-null, because its context is read in the super call before the field is
     * stored.
     */
    public ViewEngine(GLEngine engine) {
        super(engine.getContext());
        this.engine = engine;
    }


    @Override
    public void onSurfaceChanged(GL10 unused, final int width, final int height) {
        ScreenMetrics.setSize(width, height);
    }

    @Override
    public SurfaceView getView() {
        return engine.getSurfaceView();
    }

    @Override
    public void requestRender() {
        engine.getViewRoot().invalidate();
    }

    @Override
    public void onResume() {
        Tweener.resume(this);
    }
}
