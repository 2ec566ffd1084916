package com.cmcm.gl.engine.c3dengine.tween.node;

/**
 * A node whose tween only reports progress (ChildTween): the node applies the values itself.
 */
public interface TweenTarget extends TransformNode {
}
