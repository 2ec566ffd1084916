/*
 * Engine with no surface of its own that plugs into a GLTouchEngine: attach registers this engine
 * as that engine's touch listener and hands over its SceneRenderer. Touch events reach the
 * TouchDispatcher root first and then an optional extra listener, and frames are requested through
 * FrameRequester. get keeps one shared instance and re-attaches it to each engine passed in.
 */
package com.cmcm.gl.engine.c3dengine.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.objects.TouchDispatcher;
import com.cmcm.gl.engine.c3dengine.wallpaper.FrameRequester;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLTouchEngine;
import com.cmcm.gl.engine.c3dengine.wallpaper.SceneRenderer;
import com.cmcm.gl.engine.c3dengine.wallpaper.TouchListener;

public class TouchEngine extends BaseEngine implements TouchListener {
    private static TouchEngine instance = null;

    private final SceneRenderer touchHandler;
    private final TouchDispatcher rootNode;
    private TouchListener touchListener;

    /**
     * With an existing instance the context is ignored and only attach runs.
     */
    public static TouchEngine get(Context context, GLTouchEngine engine) {
        if (instance == null) {
            instance = new TouchEngine(context, engine);
        } else {
            instance.attach(engine);
        }
        return instance;
    }

    public TouchEngine(Context context, GLTouchEngine engine) {
        super(context);

        touchHandler = new SceneRenderer(this);
        rootNode = new TouchDispatcher(this);
        touchHandler.setScene(rootNode);

        attach(engine);
    }

    @Override
    public void requestRender() {
        FrameRequester.request();
    }

    @Override
    public SurfaceView getView() {
        // Returns null because drawing happens in the GLTouchEngine, so callers must handle null.
        return null;
    }

    /**
     * Leaves the given scene as the root's only child.
     */
    public void setRoot(SceneObject scene) {
        while (rootNode.children().size() > 0) {
            rootNode.removeChildAt(0);
        }
        rootNode.addChild(scene);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void attach(GLTouchEngine engine) {
        engine.setTouchListener(this);
        engine.setRenderer2(touchHandler);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // The scene gets the event before the optional listener does.
        rootNode.handleTouch(event);
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }
}
