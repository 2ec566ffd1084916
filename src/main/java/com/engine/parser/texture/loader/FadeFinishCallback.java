package com.engine.parser.texture.loader;

/**
 * Switches the controller and rotates the layers once the front layer's
 * texture has been reloaded.
 */

class FadeFinishCallback implements FinishCallback
{
    /**
     * Defines parent class.
     */
    final CrossFadeView owner;

    /**
     * Retains assignment of the current object to the parent view.
     * 
     * @param v
     *        The view at hand in use.
     */
    FadeFinishCallback(CrossFadeView v)
    {
        owner = v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinish()
    {
        // The toggle happens before the rotation. owner.controller must be set.
        owner.controller.toggle();
        owner.layers.next();
    }
}
