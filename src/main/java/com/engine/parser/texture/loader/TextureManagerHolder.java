package com.engine.parser.texture.loader;

/**
 * Holds the single texture manager instance.
 */

class TextureManagerHolder
{
    /**
     * Instance created when this class is first used.
     */
    static final TextureManager INSTANCE = new TextureManager();

    /**
     * Prevents instantiation.
     */
    private TextureManagerHolder()
    {

    }
}
