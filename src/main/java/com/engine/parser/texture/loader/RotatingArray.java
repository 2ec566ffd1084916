package com.engine.parser.texture.loader;

/**
 * Array wrapper which cycles through its elements.
 */
public class RotatingArray
{
    /**
     * Values being cycled through.
     */
    private Object[] values;

    /**
     * Position of the current element.
     */
    private int index;

    /**
     * Default constructor.
     * 
     * @param v
     *        Values to cycle through.
     */
    public RotatingArray(Object... v)
    {
        // The array is kept as passed. A call with no arguments gives an empty array, and every
        // accessor then returns null.
        values = v;
        index = 0;
    }

    /**
     * Returns the current element and advances to the next one.
     * 
     * @return Current element, or null if empty.
     */
    public Object next()
    {
        Object value = null;
        if (values == null || values.length == 0) value = null;
        else
        {
            value = values[index];
            // With {a, b}, calls return a, b, a, and so on. current() and peekNext() swap after
            // each call.
            index = (index + 1) % values.length;
        }
        return value;
    }

    /**
     * Provides the current element without advancing.
     * 
     * @return Current element, or null if empty.
     */
    public Object current()
    {
        if (values == null || values.length == 0) return null;
        else return values[index % values.length];
    }

    /**
     * Provides the element after the current one without advancing.
     * 
     * @return Next element, or null if empty.
     */
    public Object peekNext()
    {
        Object value = null;
        if (values == null || values.length == 0) value = null;
        else
        {
            // With a single element, this returns the same element as current().
            int nextIndex = (index + 1) % values.length;
            value = values[nextIndex];
        }
        return value;
    }

    /**
     * Provides the number of elements.
     * 
     * @return Amount of elements in the current class.
     */
    public int size()
    {
        return values == null ? 0 : values.length;
    }

}
