package com.cmcm.gl.view;

/**
 * What a GL view asks of the one holding it: a group or the view root.
 */
public interface GLViewParent {
    void requestLayout();

    void invalidateChild(GLView child);
}
