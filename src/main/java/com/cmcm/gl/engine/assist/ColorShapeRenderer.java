/*
 * Draws the colour and gradient sprites recorded by ShapeDrawer. draw defers to GlRenderer, and
 * drawNothing issues the GL work. A sprite whose recycled flag is false is skipped. Otherwise clip
 * and setup run, then a Layer is drawn with per-vertex gradient colours or a plain sprite with one
 * colour uniform, and blending is applied last. Both paths read the world matrix, the alpha kept
 * in rotation and the sprite's mesh buffers.
 */
package com.cmcm.gl.engine.assist;

import android.opengl.GLES20;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.pooled.Layer;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.render.GlRenderer;
import com.cmcm.gl.engine.math.MeshData;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.shader.ShaderHelper;
import com.cmcm.gl.engine.render2.RenderProperties;

import java.nio.Buffer;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_ELEMENT_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_UNSIGNED_SHORT;

class ColorShapeRenderer extends GlRenderer {

	@Override
	public void drawNothing(int opCode, Recyclable item) {
		Sprite s = (Sprite) item;
		// A false recycled flag means nothing is drawn for this op, not even the clip or blend
		// steps.
		if (!s.recycled) {
			return;
		}
		applyClip(s);
		begin(s);
		ShaderHelper.assertGlError("AssistColorShape");
        if (s instanceof Layer) {
        	Layer layer = (Layer) s;
        	// A Layer is always switched to the gradient program here, replacing the colour
        	// program set when it was recorded.
        	s.texture = ShaderRegistry.GRADIENT;
    		s.texture.bind();
    	    applyCulling(s);
    		int rgbaHandle = s.texture.maColorHandle;
			GLES20.glEnableVertexAttribArray(rgbaHandle );
			MeshData vertexData = s.program.getVertexData();
			((Buffer) vertexData.getColors().getBuffer()).position(0);
			vertexData.getColors().getBuffer().put(layer.filter.stops);
			((Buffer) vertexData.getColors().getBuffer()).position(0);
			s.texture.uniformAlpha(s.rotation);
			// This client-side colour pointer is set before the vertex buffer object is bound,
			// because a bound array buffer would turn the last argument into an offset.
			GLES20.glVertexAttribPointer(rgbaHandle, 4, GL_FLOAT,
					false, 0, s.program.getVertexData().getColors()
							.getBuffer());
	    	GLES20.glUniformMatrix4fv(s.texture.muMVPMatrixHandle, 1,
	    			false, s.worldMatrix, 0);
	    	GLES20.glBindBuffer(GL_ARRAY_BUFFER, s.program.getVertexVbo());
	        // Enable a handle to the triangle vertices
	      
	    	GLES20.glEnableVertexAttribArray(
	    			s.texture.maPositionHandle);
	        
	       GLES20.glVertexAttribPointer(s.texture.maPositionHandle,
	        		3, GL_FLOAT, false, 0, 0);
	        
	       GLES20.glBindBuffer(GL_ARRAY_BUFFER, 0);

	       GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, s.program.getIndexVbo());
	       GLES20.glDrawElements(GL_TRIANGLES, s.program.getIndexLimit(),
           		GL_UNSIGNED_SHORT, 0);
	       DebugOverlay.countCommand("AssistColorShape");
	       GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

	       // Clean up
	       GLES20.glDisableVertexAttribArray(
	    		   s.texture.maPositionHandle);
	       GLES20.glDisableVertexAttribArray(
	    		   s.texture.maColorHandle);
		} else {
			s.texture.bind();
			// Alpha is folded into the colour itself, so the uniform below carries the faded rgba.
			s.transformStack.applyAlpha(s.rotation);

			applyCulling(s);
			s.texture.uniformColor(s.transformStack.rgba);
		
	    	GLES20.glUniformMatrix4fv(s.texture.muMVPMatrixHandle, 1,
	    			false, s.worldMatrix, 0);
	    	GLES20.glBindBuffer(GL_ARRAY_BUFFER, s.program.getVertexVbo());
	        // Enable a handle to the triangle vertices
	      
	    	GLES20.glEnableVertexAttribArray(
	    			s.texture.maPositionHandle);
	        
	       GLES20.glVertexAttribPointer(s.texture.maPositionHandle,
	        		3, GL_FLOAT, false, 0, 0);
	        
	       GLES20.glBindBuffer(GL_ARRAY_BUFFER, 0);

	       GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, s.program.getIndexVbo());
	       GLES20.glDrawElements(GL_TRIANGLES, s.program.getIndexLimit(),
           		GL_UNSIGNED_SHORT, 0);
	       DebugOverlay.countCommand("AssistColorShape");
	       GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

	       // Clean up
	       GLES20.glDisableVertexAttribArray(
	    		   s.texture.maPositionHandle);
		}
		applyBlend(s);
	}


	@Override
	public void draw(int op, Recyclable item,
			RenderProperties renderIn) {
		super.draw(op, item, renderIn);

	}

}
