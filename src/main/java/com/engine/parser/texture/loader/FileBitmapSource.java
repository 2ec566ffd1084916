package com.engine.parser.texture.loader;

import android.graphics.Bitmap;

import com.engine.parser.filter.DimenUtils;

import java.io.File;

/**
 * Provides file path based representation for bitmap sources. Paths
 * are not checked upon instantiating.
 */
public class FileBitmapSource extends BitmapSource
{
    /**
     * Default color configuration; decoding uses the configuration passed in.
     */
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    /**
     * Default constructor.
     * 
     * @param value
     *        Path of the file to decode.
     */
    public FileBitmapSource(String value)
    {
        super(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap decode(Bitmap.Config c)
    {
        // Always aimed at the screen size, so the bitmap comes out with even sides. The stored
        // value must be a String path.
        return BitmapUtils.decodeFile(new File((String) getValue()), DimenUtils.getScreenWidth(),
            DimenUtils.getScreenHeight(), c);
    }
}
