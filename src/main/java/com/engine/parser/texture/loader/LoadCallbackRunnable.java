package com.engine.parser.texture.loader;

/**
 * {@link Runnable} which invokes a {@link FinishCallback} when run.
 */
class LoadCallbackRunnable implements Runnable
{
    /**
     * Sprite which posted the callback.
     */
    final TransformSprite sprite;
    /**
     * Callback to be invoked.
     */
    final FinishCallback callback;

    /**
     * Default constructor.
     * 
     * @param s
     *        Sprite which posted the callback.
     * @param c
     *        Callback to be invoked.
     */
    LoadCallbackRunnable(TransformSprite s, FinishCallback c)
    {
        sprite = s;
        callback = c;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run()
    {
        // A null callback makes this a no-op. The posting side runs it once the engine drains its
        // task queue, not when the bitmap is decoded.
        if (callback != null) callback.onFinish();
    }
}
