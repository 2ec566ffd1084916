/*
 * Stores a sprite's offsets as its local size and projects the local origin (0,0,0,1) through the
 * sprite's world matrix into pixel coordinates centered on the viewport.
 */
package com.cmcm.gl.render.drawable;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.texture.Texture;

public class ScreenPositionTracker {

	public Texture target;

	/**
	 * Static and shared by every tracker.
	 */
	private static int[] viewport = new int[4];

	public boolean valid = true;

	private final float[] localPos = new float[] { 0, 0, 0, 1 };
	private float[] screenPos = new float[] { 0, 0, 0, 1  };

	public float localX;
	public float localY;
	public float screenX;
	public float screenY;

	public void updatePosition(Sprite q) {
		this.localX = q.offsetX;
		this.localY = q.offsetY;

		//convert to NDC
		Matrix.multiplyMV(screenPos, 0, q.worldMatrix, 0, localPos, 0);
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

		// Dividing by w gives normalized coordinates, and multiplying by half the viewport turns
		// them into pixels; x = 0.5 on a width of 1080 gives 270. The halving is integer division.
		this.screenX = screenPos[0] / screenPos[3] * (viewport[2] / 2);  //根据管线, 右下角对应屏幕的右下角
		this.screenY = screenPos[1] / screenPos[3] * (viewport[3] / 2);
	}

}
