package com.engine.parser.texture.loader;

/**
 * {@link Runnable} that resizes a task's target sprite to the size computed
 * while decoding its bitmap.
 */

class ResizeRunnable implements Runnable
{
    /**
     * Task whose target sprite is resized.
     */
    final TextureLoadTask task;
    /**
     * Decoding result holding the new size.
     */
    final BitmapResult result;

    /**
     * Default constructor.
     * 
     * @param t
     *        Task whose target is resized when run.
     * @param r
     *        Decoding result holding the size.
     */
    ResizeRunnable(TextureLoadTask t, BitmapResult r)
    {
        task = t;
        result = r;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run()
    {
        // Needs a successful decode, because the size array is only set when a bitmap was
        // produced.
        task.target.resize(result.getSize()[0], result.getSize()[1]);
    }
}
