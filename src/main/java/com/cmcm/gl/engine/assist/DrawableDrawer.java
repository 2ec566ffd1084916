/*
 * Records a RenderItem draw as a pooled Quad op handled by DrawableRenderer. Both overloads copy
 * the item's flags and the canvas size into the quad, keep the item for the later draw, and
 * snapshot the 16 floats of the current canvas matrix as the quad's local matrix. The second
 * overload also attaches a Refreshable effect.
 */
package com.cmcm.gl.engine.assist;

import com.cmcm.gl.engine.pooled.Quad;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.render.Refreshable;
import com.cmcm.gl.render.RenderItem;
import com.cmcm.gl.render.TransformRenderItem;
import com.cmcm.gl.view.GLES20RecordingCanvas;

public class DrawableDrawer {

	public static final String TAG = "AssistColorShape";
	private static DrawableRenderer renderer = new DrawableRenderer();


	public static void drawDrawable(GLES20RecordingCanvas canvas, RenderItem item) {
		Quad q = Quad.obtain2();
		copyState(canvas, q, item);
		q.texture2 = item;
		System.arraycopy(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, q.localMatrix, 0, 16);
		RenderBinding binding = RenderBinding.obtain();
		binding.item = q;
		binding.renderer = renderer;
		canvas.addOp(binding);
	}

	public static void drawDrawable(GLES20RecordingCanvas canvas, RenderItem item, Refreshable effect) {
		Quad q = Quad.obtain2();
		copyState(canvas, q, item);
		q.texture2 = item;
		q.effect = effect;
		System.arraycopy(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, q.localMatrix, 0, 16);
		RenderBinding binding = RenderBinding.obtain();
		binding.item = q;
		binding.renderer = renderer;
		canvas.addOp(binding);
	}

	private static void copyState(GLES20RecordingCanvas canvas, Quad q, RenderItem item) {
		// forceUpdateMatrix lands in visible2, which makes DrawableRenderer recompute the world
		// matrix on every pass.
		q.visible2 = item.forceUpdateMatrix();
		q.dirty = item.skipClip();
		q.offsetX = canvas.getWidth();
		q.offsetY = canvas.getHeight();
		if (item instanceof TransformRenderItem && ((TransformRenderItem)item).isEnabled()) {
			// An enabled TransformRenderItem gets one extra unit per axis, so a 100×50 canvas
			// gives 101×51.
			q.offsetX += 1.0f;
			q.offsetY += 1.0f;
		}
	}

}
