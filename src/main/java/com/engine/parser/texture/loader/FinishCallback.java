package com.engine.parser.texture.loader;

/**
 * Callback invoked after a sprite's texture load has been requested.
 * 
 * @see FadeFinishCallback
 */
interface FinishCallback
{
    /**
     * Called when the posted step runs.
     */
    void onFinish();
}
