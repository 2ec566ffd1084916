/*
 * Texture source for TextObject3D: getBitmap renders the owner's current text, and clear resizes
 * the owner's sprite to the loaded texture and re-applies its alignment.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.texture.TextureSource;

class TextBitmapSource extends TextureSource
{
	final TextObject3D owner;
	
	TextBitmapSource(TextObject3D textObject3d)
	{
		owner = textObject3d;
	}
	@Override
    public Bitmap getBitmap()
	{
		return owner.textRenderer.render(owner.text);
	}
	
	@Override
	public void clear()
	{
		// The size must be set before applyAlignment, which positions the sprite from its width
		// and height.
		owner.sprite.width(owner.textTexture.getHandle().getWidth());
        owner.sprite.height(owner.textTexture.getHandle().getHeight());
        owner.sprite.visible(true);
		owner.applyAlignment();
		owner.sprite.updatePointsVBO();
	}
}
