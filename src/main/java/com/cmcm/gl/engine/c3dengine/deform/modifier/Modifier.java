package com.cmcm.gl.engine.c3dengine.deform.modifier;

/**
 * One deformer step over a mesh.
 */
public interface Modifier {
    void apply();
}
