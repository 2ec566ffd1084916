/*
 * Contract for every texture type: report size and GL id, accept a listener, and expose update,
 * updateMemory and markUsed hooks.
 */
package com.cmcm.gl.engine.texture;

import com.cmcm.gl.engine.pooled.Recyclable;

public abstract interface Texture {
    public abstract int getHeight();

    public abstract int getId2();

    public abstract int getWidth();

    public abstract void markUsed();

    public abstract void setListener(Recyclable paramRecyclable);

    public abstract void update();

    public abstract void updateMemory();
}
