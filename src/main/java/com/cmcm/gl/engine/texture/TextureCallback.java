/*
 * Single-method callback; onReady takes no arguments and returns nothing.
 */
package com.cmcm.gl.engine.texture;

/**
 * texture callback
 */
public abstract interface TextureCallback
{
  public abstract void onReady();
}
