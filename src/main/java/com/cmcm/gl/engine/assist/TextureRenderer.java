/*
 * Draws textured sprites such as the stroke quads from BitmapDrawer. draw multiplies the pass
 * transform into the world matrix, stores alpha times scale in the rotation field, prepares the
 * sprite and sets visible from disableCulling. drawNothing then picks a texture program from that
 * alpha and the sprite's colour, binds the background texture to unit 0 and draws the indexed
 * quad.
 */
package com.cmcm.gl.engine.assist;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.render.ShadowRenderer;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.render2.RenderProperties;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_ELEMENT_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_UNSIGNED_SHORT;

class TextureRenderer extends ShadowRenderer {

	@Override
	public void drawNothing(int opCode, Recyclable item) {
		Sprite s = (Sprite) item;
		begin(s);
		Color2 color = s.transformStack;
		// An alpha of 0 draws nothing, for example a pass alpha of 0 or a sprite scale of 0.
		if (s.rotation != 0) {
			// With a colour, alpha is folded into it, and the hidden flag chooses between the two
			// colour texture programs.
			if (color.hasColor()) {
				color.applyAlpha(s.rotation);
				if (s.hidden) {
					s.texture = ShaderRegistry.TEXTURE_COLOR_HIDDEN;
				} else {
					s.texture = ShaderRegistry.TEXTURE_COLOR;
				}
				s.texture.bind();
				s.texture.uniformColor(s.transformStack.rgba);
			} else {
				// Without a colour, exactly 1 uses the plain texture program, and any other value
				// such as 0.5 uses the alpha program with that uniform.
				if (s.rotation == 1) {
					s.texture = ShaderRegistry.TEXTURE;
					s.texture.bind();
				} else {
					s.texture = ShaderRegistry.TEXTURE_ALPHA;
					s.texture.bind();
					s.texture.uniformAlpha(s.rotation);
				}

			}

			applyCulling(s);
			GLES20.glUniformMatrix4fv(s.texture.muMVPMatrixHandle, 1,
					false, s.worldMatrix, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GL_TEXTURE_2D,
					s.background.getId2());
			GLES20.glBindBuffer(GL_ARRAY_BUFFER, s.program.getVertexVbo());
			// Enable a handle to the triangle vertices
			GLES20.glEnableVertexAttribArray(s.texture.maPositionHandle);
			GLES20.glVertexAttribPointer(
					s.texture.maPositionHandle,
					3, GL_FLOAT, false, 0, 0);
			GLES20.glBindBuffer(GL_ARRAY_BUFFER, 0);

			// Texture coordinates come from a separate VBO, two floats per vertex.
			GLES20.glBindBuffer(GL_ARRAY_BUFFER, s.program.getTexVbo());
			// Pass in the texture coordinate information
			GLES20.glVertexAttribPointer(s.texture.maTextureHandle,
					2, GL_FLOAT, false, 0, 0);
			// Enable a handle to the triangle textures
			GLES20.glEnableVertexAttribArray(s.texture.maTextureHandle);
			GLES20.glBindBuffer(GL_ARRAY_BUFFER, 0);

			// Draw the triangles
			GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, s.program.getIndexVbo());
			GLES20.glDrawElements(GL_TRIANGLES,
					s.program.getIndexLimit(), GL_UNSIGNED_SHORT, 0);

			DebugOverlay.countSizedCommand(BitmapDrawer.TAG, s.background.getId2(), s.background.getWidth(),
					s.background.getHeight());
			GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
			// Clean up
			GLES20.glDisableVertexAttribArray(s.texture.maPositionHandle);
			GLES20.glDisableVertexAttribArray(s.texture.maTextureHandle);
		}
	
	}

	@Override
	public void draw(int op, Recyclable item,
			RenderProperties renderIn) {
		Sprite s = (Sprite) item;
		Matrix.multiplyMM(s.worldMatrix, 0, renderIn.transform, 0,
				s.localMatrix, 0);
		s.rotation = renderIn.alpha;
		// Alpha 0.8 with scale 0.5 gives 0.4, which selects the alpha program when no colour is
		// set.
		s.rotation *= s.scale;
		s.prepare();
		if (renderIn.disableCulling) {
			s.visible = true;
		} else {
			s.visible = false;
		}

	}
}
