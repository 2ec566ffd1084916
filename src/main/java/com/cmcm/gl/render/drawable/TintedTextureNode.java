/*
 * Feeds TintedTextureDrawable: update re-blurs the source texture when it is needed, and
 * setListener maps this sprite's screen area onto the matching part of the source.
 */
package com.cmcm.gl.render.drawable;

import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.texture.BaseTexture;

/* package */ class TintedTextureNode extends BaseTexture {

	final TintedTextureDrawable owner;

	/* package */ TintedTextureNode(TintedTextureDrawable obj) {
		this.owner = obj;
	}

	@Override
	public void update()
	{
		// Blurs when no copy exists yet or the source is flagged valid, and clears the flag so
		// that each change costs a single blur; it does nothing while the source has no texture.
		if (owner.textureRef.getTextureId() == 0 || owner.texture.valid) {
			if (owner.texture.target.getId2() == 0) {
				return;
			}

			owner.texture.valid = false;
			owner.textureRef.blurPass(owner.texture.target.getId2(),
					owner.texture.target.getWidth(),
					owner.texture.target.getHeight(),
					16);
		}
	}

	@Override
	public void setListener(Recyclable priv) {
		Sprite q = (Sprite)priv;

		owner.position.updatePosition(q);

		q.flipped = true;

		float localWidth = owner.texture.localX;
		float localHeight = owner.texture.localY;

		float drawWidth = q.offsetX;
		float drawHeight = q.offsetY;

		// Pixel distance from the source's origin to this sprite's origin, with y reversed.
		float offsetX = owner.position.screenX - owner.texture.screenX;
		float offsetY = owner.texture.screenY - owner.position.screenY;

		// Texture coordinates are pixel extents over the source size; offset 100, width 200 and
		// source width 1000 give u from 0.1 to 0.3.
		q.vertexCoords[0] = (offsetX + drawWidth)/localWidth;
		q.vertexCoords[1] = (offsetY + drawHeight)/localHeight;

		q.vertexCoords[2] = (offsetX)/localWidth;
		q.vertexCoords[3] = (offsetY + drawHeight)/localHeight;

		q.vertexCoords[4] = (offsetX + drawWidth)/localWidth;
		q.vertexCoords[5] = (offsetY)/localHeight;

		q.vertexCoords[6] = (offsetX)/localWidth;
		q.vertexCoords[7] = (offsetY)/localHeight;
	}

	@Override
	public int getWidth() {
		return owner.getBounds().width();
	}

	@Override
	public int getHeight() {
		return owner.getBounds().height();
	}

	@Override
	public int getId2() {
		// Returns 0 until the source has a texture.
		return isValid() ? owner.textureRef.getTextureId() : 0;
	}

	@Override
	public boolean isValid() {
		return owner.texture.target.getId2() != 0;
	}
}
