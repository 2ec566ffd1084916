/*
 * Draws recorded RenderItems. draw clips the quad and refreshes its world matrix only when needed,
 * and drawNothing lets the item draw itself between the clip and blend steps.
 */
package com.cmcm.gl.engine.assist;

import android.opengl.Matrix;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.transform.ClipHelper;
import com.cmcm.gl.engine.pooled.BaseNode;
import com.cmcm.gl.engine.pooled.Quad;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render.GlRenderer;
import com.cmcm.gl.engine.shader.ShaderHelper;
import com.cmcm.gl.engine.render2.RenderProperties;

class DrawableRenderer extends GlRenderer {
	/**
	 * Overridden empty so that no shared setup runs before the item draws itself.
	 */
	@Override
	public void begin(BaseNode item) {

	}

	@Override
	public void drawNothing(int opCode, Recyclable item) {
		Quad s = (Quad) item;
		if (!s.recycled) {
			return;
		}
		applyClip(s);
		ShaderHelper.assertGlError("AssistColorShape");
		s.texture2.draw(s);
		ShaderHelper.assertGlError("AssistColorShape");
		applyBlend(s);

	}

	@Override
	public void draw(int op, Recyclable item, RenderProperties renderIn) {
		Quad sprite = (Quad) item;
		sprite.recycled = ClipHelper.clipSprite(sprite, renderIn);

		// A clipped-out quad is flagged matrix-dirty, so its world matrix is rebuilt the next time
		// it passes the clip, even without needsUpdate.
		if (!sprite.recycled) {
			sprite.matrixDirty = true;
			return;
		}

		if (renderIn.needsUpdate || sprite.matrixDirty || sprite.visible2) {
			Matrix.multiplyMM(sprite.worldMatrix, 0, renderIn.transform, 0, sprite.localMatrix, 0);
			sprite.matrixDirty = false;
			DebugOverlay.countVMatrix();
		}
		sprite.prepare();
		if (renderIn.inLayer) {
			sprite.visible = true;
		} else {
			sprite.visible = false;
		}

	}
}
