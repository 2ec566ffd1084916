/*
 * Draws a SceneObject with a quad's world matrix, either as given or, when transformed, moved so
 * that the object's projected origin sits on a whole-pixel point tied to the quad offsets. prepare
 * forwards to the target with this item, and draw feeds drawAt the quad's matrix, offsets and
 * rotation field, which drawAt uses as alpha. The scratch arrays are static and shared by every
 * instance, so drawAt must run on one thread only.
 */
package com.cmcm.gl.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.matrix.MatrixUtils;
import com.cmcm.gl.engine.pooled.Quad;

public class TransformRenderItem extends RenderItem {
	/**
	 * Static scratch buffers that each drawAt call overwrites.
	 */
	private static float[] tempMatrix = new float[16];
	private static float[] matrix = new float[16];
	private static int[]   viewport = new int[4];

	public static final int MODE_NORMAL = 0;
	public static final int MODE_OFFSET = 1;

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	private SceneObject target;
	private int mode = MODE_NORMAL;
	private boolean enabled = false;
	private boolean transformed = false;
	
	public void setTarget(SceneObject target) {
		this.target = target;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public void drawAt(float[] worldMatrix, float offsetX, float offsetY, float alpha) {
		if (target != null) {
			if (transformed) {
				GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
				System.arraycopy(worldMatrix, 0, matrix , 0, 16);
				float[] orig = MatrixUtils.projectOrigin(matrix);

				float depth = -matrix[11];
				// Both values reduce to -offsetX/2 and offsetY/2 in centered pixels; for example,
				// a viewport 1080 wide with offsetX 200 gives -540 + 440 = -100.
				float ox = - (float)viewport[2] / 2.0f + (float)(viewport[2] - offsetX) / 2.0f;
				float oy = (float)viewport[3] / 2.0f - (float)(viewport[3] - offsetY) / 2.0f;

				// Pixel gap from the projected origin to that point, truncated to an int so the
				// shift is in whole pixels.
				int de_x = (int) (ox - orig[0]);
				int de_y = (int) (oy - orig[1]);

				// Turns the gap into normalized units, where 2 spans the viewport, and negates it;
				// a gap of 10 on a width of 1000 gives -0.02.
				float x = -(float)de_x / (float)viewport[2] * 2.0f;
				float y = -(float)de_y / (float)viewport[3] * 2.0f;

				Matrix.setIdentityM(tempMatrix, 0);
				Matrix.translateM(tempMatrix, 0, x * depth, y * depth, 0);
				Matrix.multiplyMM(matrix, 0, tempMatrix, 0, matrix, 0);
				Matrix.translateM(matrix, 0, de_x, de_y, 0);
				// Offset mode adds a further half-offset shift, right and up.
				if (mode == MODE_OFFSET) {
					Matrix.translateM(matrix, 0, offsetX / 2.0f, - offsetY / 2.0f, 0);
				}
				Matrix.scaleM(matrix, 0, 1, 1, depth);

				// alpha is taken as 0 to 1 and scaled to the 0 to 255 range.
				MatrixConstants.setTransform(matrix, 255*alpha);
			} else {
				MatrixConstants.setTransform(worldMatrix, 255*alpha);
				if (mode == MODE_OFFSET) {
					// Without the transform, the offset shift is applied to the matrix just
					// installed.
					MatrixUtils.translate(MatrixConstants.currentMatrix, offsetX / 2, -offsetY / 2, 0);
				}
			}
			target.dispatchDraw();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public SceneObject getTarget() {
		return this.target;
	}

	public void setTransformed(boolean transformed) {
		this.transformed = transformed;
	}

	@Override
	public void prepare(Quad q) {
		if (target != null) {
			target.prepare(this);
		}
	}

	@Override
	public void draw(Quad q) {
		drawAt(q.worldMatrix, q.offsetX, q.offsetY, q.rotation);
	}
}
