/*
 * Provides an abstract base for 3D widgets. Lifecycle and page callbacks do nothing here, and
 * subclasses override them. postUpdate queues update() on the widget manager, wrapped in GL error
 * checks.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.widget.GLObject3dView.IObject3dView;

/**
 * 基础3D widget类
 */
public abstract class Widget3dContainer extends SceneObject implements IObject3dView {

    /**
     * Used as the tag in the GL error checks around update().
     */
    String name =  "Widget3dContainer";

    protected void postUpdate() {
            BaseEngine.getWidgetManager().post(new ContainerUpdateTask(this));
    }
    /**
     * Runs through ContainerUpdateTask only when postUpdate is called.
     */
    protected abstract void update();

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onPageBeginMoving() {

    }

    @Override
    public void onPageChange() {

    }

    @Override
    public void onPageEndMoving() {

    }

}
