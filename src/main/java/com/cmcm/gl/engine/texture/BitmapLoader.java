/*
 * Abstract hook whose load() LazyBitmapSource calls to start fetching a bitmap.
 */
package com.cmcm.gl.engine.texture;

/**
 * bitmap loader
 */
public abstract class BitmapLoader {
    public abstract void load();
}
