package com.cmcm.gl.engine.c3dengine.tween.node;

import com.cmcm.gl.engine.c3dengine.tween.impl.Tween;

/**
 * A node a tween can drive: it keeps the tween running on it.
 */
public interface TransformNode {
    Tween getTweenChild();

    void setTweenChild(Tween tween);
}
