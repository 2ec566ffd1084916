package com.cmcm.gl.engine.c3dengine.core;

import com.cmcm.gl.engine.c3dengine.tween.impl.Tween;
import com.cmcm.gl.engine.c3dengine.tween.node.TransformNode;
import com.cmcm.gl.engine.math.Vector3;

/**
 * Light transform node (no mesh, no children) driven by MatrixTween; subclasses rebuild
 * whatever depends on the transform in refresh().
 */
public class SceneNode implements TransformNode {
    public Vector3 position = new Vector3();
    public Vector3 rotation = new Vector3();
    public Vector3 scale = new Vector3(1, 1, 1);
    private Tween tweenChild;

    /**
     * Called after the transform changed.
     */
    public void refresh() {
    }

    @Override
    public Tween getTweenChild() {
        return tweenChild;
    }

    @Override
    public void setTweenChild(Tween tween) {
        tweenChild = tween;
    }
}
