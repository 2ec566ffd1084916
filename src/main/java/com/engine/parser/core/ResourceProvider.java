package com.engine.parser.core;

import android.graphics.Bitmap;

/**
 * Where a loaded theme takes its package name, bitmaps and files from.
 */
public interface ResourceProvider {

    String getPackageName();

    /** Bitmap of a theme texture (modelName names the 3d model it belongs to, or null). */
    Bitmap loadBitmap(String textureName, String modelName);

    /** Path of a theme file of the given type. */
    String loadText(String fileName, String type);

    void post(Runnable runnable);
}
