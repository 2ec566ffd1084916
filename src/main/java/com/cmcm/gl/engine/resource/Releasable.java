package com.cmcm.gl.engine.resource;

/**
 * A GL resource that is freed on the GL thread.
 */
public interface Releasable {
    void release();
}
