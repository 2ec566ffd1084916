/*
 * Shows the blurred part of another tracked texture that lies under its own area, then covers it
 * with a translucent dark overlay. texture tracks the source, textureRef holds the blurred copy
 * and position tracks this drawable's sprite, and TintedTextureNode reads all three.
 */
package com.cmcm.gl.render.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.engine.effect.blur.BlurTarget;
import com.cmcm.gl.engine.texture.BaseTexture;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class TintedTextureDrawable extends Drawable {

	ScreenPositionTracker texture;
	BlurTarget textureRef;
	ScreenPositionTracker position;

	private BaseTexture textureNode;
	private Paint paint = new Paint();
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();

	public TintedTextureDrawable(ScreenPositionTracker tex) {
		this.texture = tex;
		this.textureRef = new BlurTarget();
		this.position = new ScreenPositionTracker();

		this.textureNode = new TintedTextureNode(this);
	}

	@Override
	public void draw(Canvas canvas) {
		// Any canvas other than a GLES20RecordingCanvas throws ClassCastException here.
		GLES20RecordingCanvas glCanvas = (GLES20RecordingCanvas) canvas;

		srcRect.set(0, 0, textureNode.getWidth(), textureNode.getHeight());
		dstRect.set(getBounds());

		// The ARGB alpha 0x99 is 153 of 255, about 60% cover.
		paint.setColor(0x99333333);
		glCanvas.drawTexture(textureNode, srcRect, dstRect, null);

		// The overlay is drawn after the texture so that it darkens the texture rather than
		// sitting under it.
		glCanvas.drawRect(getBounds(), paint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
