/*
 * Fills its bounds with a two-colour gradient from GradientShader; the constructors differ only in
 * the extra angle and start-offset arguments they pass to the shader.
 */
package com.cmcm.gl.render.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.engine.drawable.GradientShader;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class RectDrawable extends Drawable {

	private GradientShader shape;

	public RectDrawable(int from, int to) {
		shape = new GradientShader(from, to);
	}
	
	public RectDrawable(int from, int to, float degree) {
		shape = new GradientShader(from, to, degree);
	}

    public RectDrawable(int from, int to, int degree, float startOffset) {
        shape = new GradientShader(from, to, degree, startOffset);
    }

	@Override
	public void draw(Canvas canvas) {
		// On any other canvas nothing is drawn, where BackdropDrawable would throw instead.
		if (canvas instanceof GLES20RecordingCanvas) {
			GLES20RecordingCanvas c = (GLES20RecordingCanvas) canvas;
			Rect rect = getBounds();
			c.drawRect(shape, rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// 0 is PixelFormat.UNKNOWN; alpha and color filter calls are ignored.
		return 0;
	}
}
