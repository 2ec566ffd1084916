/*
 * Base of the pooled items; GlRenderer.draw writes recycled from the layer clip test.
 */
package com.cmcm.gl.engine.pooled;

public abstract class Recyclable {
    public abstract void release();
    public abstract void prepare();

    public boolean recycled = false;
}
