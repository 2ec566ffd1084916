/*
 * Draws a circle sprite recorded by CircleAssist as a filled disc. It binds CIRCLE_FILL, uploads
 * the paint color after applying the sprite's alpha, sets the edge width from vertexCoords[0],
 * then draws the sprite's mesh with its world matrix and counts the draw.
 */
package com.cmcm.gl.engine.assist;

import android.opengl.GLES20;

import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.render.GlRenderer;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.shader.program.CircleFillProgram;

class CircleFillRenderer extends GlRenderer {

    @Override
    public void drawNothing(int layer, Recyclable object) {
        Sprite item = (Sprite) object;
        // Nothing, not even applyBlend, happens unless the recycled flag is set.
        if (item.recycled) {
            applyClip(item);
            begin(item);
            // setup program
            CircleFillProgram program = ShaderRegistry.CIRCLE_FILL;
            program.bind();
            // apply uniforms
            item.transformStack.applyAlpha(item.rotation);
            GLES20.glUniform4fv(program.muColorHandle, 1, item.transformStack.rgba, 0);
            // vertexCoords[0] holds 2/r as set by CircleAssist.
            program.uniformEdgeWidth(item.vertexCoords[0]);
            applyCulling(item);
            // tex buffer
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, item.program.getTexVbo());
            GLES20.glVertexAttribPointer(program.maTextureHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(program.maTextureHandle);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // mvp matrix
            GLES20.glUniformMatrix4fv(program.muMVPMatrixHandle, 1, false, item.worldMatrix, 0);
            // prepare position
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, item.program.getVertexVbo());
            GLES20.glEnableVertexAttribArray(program.maPositionHandle);
            GLES20.glVertexAttribPointer(program.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // draw
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, item.program.getIndexVbo());
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, item.program.getIndexLimit(), GLES20.GL_UNSIGNED_SHORT, 0);
            // count
            DebugOverlay.countCommand(CircleAssist.tag);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GLES20.glDisableVertexAttribArray(program.maPositionHandle);
            GLES20.glDisableVertexAttribArray(program.maTextureHandle);
            applyBlend(item);
        }
    }

}
