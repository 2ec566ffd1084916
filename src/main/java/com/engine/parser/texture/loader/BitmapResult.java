package com.engine.parser.texture.loader;

import android.graphics.Bitmap;

/**
 * Simple bitmap wrapper holding a decoded bitmap together with its display
 * size.
 */
public class BitmapResult
{
    /**
     * Decoded bitmap.
     */
    private Bitmap bitmap;
    /**
     * Internal size reference.
     */
    private float[] size;

    /**
     * Provides actual bitmap with no validation.
     * 
     * @return Decoded bitmap, may be null.
     */
    public Bitmap getBitmap()
    {
        // May be null before a bitmap is set or when decoding failed.
        return bitmap;
    }

    /**
     * Sets the decoded bitmap.
     * 
     * @param b
     *        Bitmap to be held.
     */
    public void setBitmap(Bitmap b)
    {
        bitmap = b;
    }

    /**
     * Sets previously computed display size for the bitmap.
     * 
     * @param s
     *        Size values for the bitmap.
     */
    public void setSize(float[] s)
    {
        // The array is stored as passed, not copied, so later writes by the caller show through
        // getSize.
        size = s;
    }

    /**
     * Provides access to the size.
     * 
     * @return The size array with the following contents: {width, height}.
     */
    public float[] getSize()
    {
        return size;
    }

    /**
     * Provides string info on the bitmap and size.
     * 
     * @return {@link String} info which glues up all the data.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // -1 marks a missing bitmap or size, so this is safe to call before decoding or after a
        // failed one.
        sb.append("finalBitmap w = ").append(bitmap == null ? -1 : bitmap.getWidth());
        sb.append(" h = ").append(bitmap != null ? bitmap.getHeight() : -1);
        // The size array is read as {width, height}; it must hold at least two entries.
        sb.append("; rectangleSize w = ").append(size == null ? -1 : size[0]);
        sb.append(" h = ").append(size != null ? size[1] : -1);
        return sb.toString();
    }
}
