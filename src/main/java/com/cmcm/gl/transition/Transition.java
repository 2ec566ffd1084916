package com.cmcm.gl.transition;

/**
 * A transition between two views of a container (see TransitionListener).
 */
public interface Transition {
}
