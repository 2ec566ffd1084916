package com.engine.parser.texture.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.engine.parser.filter.DimenUtils;

/**
 * Provides transformer interface for different kinds of bitmap sources.
 */
public abstract class BitmapSource
{
    /**
     * Mandatory argument, to be passed upon instantiating. Type is controlled by
     * descendant classes.
     */
    public Object value;

    /**
     * Provides representation of arbitrary data which will be used by the engine
     * to decode bitmap from.
     * 
     * @param v
     *        Value to be wrapped.
     */
    public BitmapSource(Object v)
    {
        // Stored untyped; each subclass casts it back in decode, so a value of the wrong type
        // fails there with a ClassCastException.
        value = v;
    }

    /**
     * Decodes a bitmap from the wrapped value.
     * 
     * @param c
     *        Preferred bitmap configuration for decoding.
     * @return Acquired bitmap or null if operation has failed.
     */
    public abstract Bitmap decode(Bitmap.Config c);

    /**
     * Provides access to internal wrapped value.
     * 
     * @return Internal wrapped value.
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * Provides the application's resources.
     * 
     * @return Resource descriptor.
     */
    public Resources getResources2()
    {
        // Looked up on every call, not cached.
        return DimenUtils.getAppContext().getResources();
    }
}
