package com.engine.parser.texture.loader;

import android.graphics.Bitmap;

/**
 * Provides local resource identifier based representation for bitmap sources.
 */
public class ResourceBitmapSource extends BitmapSource
{
    /**
     * Default constructor.
     * 
     * @param v
     *        Value of resource identifier to be wrapped inside.
     */
    public ResourceBitmapSource(Integer v)
    {
        super(v);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap decode(Bitmap.Config c)
    {
        // Resources are only subsampled towards the screen size, never rescaled or cropped to even
        // sides.
        return BitmapUtils.decodeResource((Integer) getValue(), c);
    }

}
