package com.engine.parser.texture.loader;

/**
 * Listener notified when a sprite's transform completes.
 */
interface TransformListener
{
	/**
	 * To be called when a transformation onto the sprite has completed.
	 * 
	 * @param sender
	 *        Sprite whose transform completed.
	 */
	public void onComplete(TransformSprite sender);
}
