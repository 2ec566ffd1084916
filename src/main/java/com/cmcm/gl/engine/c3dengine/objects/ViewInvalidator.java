/*
 * Redraw hooks that a host view implements; Object3dContainer calls postInvalidate from
 * invalidate.
 */
package com.cmcm.gl.engine.c3dengine.objects;

public interface ViewInvalidator
{
    public void postInvalidate();

    public void postInvalidateViewProperty();

    public void invalidateViewProperty();

}
