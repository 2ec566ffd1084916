package com.cmcm.gl.engine.c3dengine.deform.modifier.core;

/**
 * Base of the deformers: works on the vertices of the scene it is attached to.
 */
public abstract class MeshModifier {
    protected Scene scene;

    public void attach(Scene scene) {
        this.scene = scene;
    }

    public abstract void apply();
}
