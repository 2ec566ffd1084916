/*
 * Draws sprites recorded by AssistBitmap. For each sprite it picks a shader program from the
 * sprite's flags, binds the background texture on unit 0 and any mask on unit 1, sets the world
 * matrix, feeds positions and texture coordinates, and issues one indexed draw. Program choice
 * runs in priority order: per-vertex colors when locked, then the colored branch (mask, parameter,
 * hidden, plain color), then the plain or alpha texture. The chosen program is stored in the
 * sprite's texture field, and all attribute handles below are read from it.
 */
package com.cmcm.gl.engine.assist;

import android.opengl.GLES20;

import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.render.ShadowRenderer;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.math.buffer.Vector2Buffer;
import com.cmcm.gl.engine.shader.ShaderRegistry;

import java.nio.Buffer;

class BitmapRenderer extends ShadowRenderer {

    @Override
    public void drawNothing(int layer, Recyclable object) {
        Sprite item = (Sprite) object;
        // GL work runs only when the recycled flag is set; applyClip and begin run before any
        // program is bound.
        if (item.recycled) {
            applyClip(item);
            begin(item);
            Color2 stack = item.transformStack;
            // apply uniforms
            if (item.locked) {
                // per-vertex colors from the mesh
                item.texture = ShaderRegistry.VERTEX_COLOR;
                item.texture.bind();
                GLES20.glEnableVertexAttribArray(item.texture.maColorHandle);
                ((Buffer) item.program.getVertexData().getColors().getBuffer()).position(0);
                // load uniform for alpha
                item.texture.uniformAlpha(item.rotation);
                // load data (floats!)
                GLES20.glVertexAttribPointer(item.texture.maColorHandle, 4, GLES20.GL_FLOAT, false, 0, item.program.getVertexData().getColors().getBuffer());
            } else if (stack.hasColor()) {
                // process alpha for the stack
                stack.applyAlpha(item.rotation);
                // Within the colored branch a mask beats selected, and selected beats hidden.
                if (item.foreground != null) {
                    item.foreground.setListener(object);
                    // image with alpha mask
                    item.texture = ShaderRegistry.MASK;
                    item.texture.bind();
                    ShaderRegistry.MASK.bindMaskSampler();
                    // mask texture goes to unit 1
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    // The MASK program samples the mask from unit 1; unit 0 is made active again
                    // before the background bind below, so this order of binds matters.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.foreground.getId2());
                } else if (item.selected) {
                    item.texture = ShaderRegistry.PARAMETER;
                    item.texture.bind();
                    // Receives params.alpha from drawWithParams, which drawTintedRect fills with
                    // its color argument.
                    ShaderRegistry.PARAMETER.uniformParameter(item.rotationSpeed);
                } else if (item.hidden) {
                    item.texture = ShaderRegistry.TEXTURE_COLOR_HIDDEN;
                    item.texture.bind();
                } else {
                    // image with color mask and single alpha
                    item.texture = ShaderRegistry.TEXTURE_COLOR;
                    item.texture.bind();
                }
                // Runs once for all four colored programs, uploading the rgba left by applyAlpha
                // above.
                item.texture.uniformColor(item.transformStack.rgba);
            } else {
                // we no longer need color
                if (item.rotation == 1.0f) {
                    // image without alpha (no changes)
                    item.texture = ShaderRegistry.TEXTURE;
                    item.texture.bind();
                } else {
                    // image with alpha mask, uniform alpha
                    item.texture = ShaderRegistry.TEXTURE_ALPHA;
                    item.texture.bind();
                    // uniform alpha!
                    item.texture.uniformAlpha(item.rotation);
                }
            }
            // enable culling?
            applyCulling(item);

            // The sprite's worldMatrix is uploaded as it stands; localMatrix is not read here.
            GLES20.glUniformMatrix4fv(item.texture.muMVPMatrixHandle, 1, false, item.worldMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.background.getId2());
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, item.program.getVertexVbo());
            GLES20.glEnableVertexAttribArray(item.texture.maPositionHandle);
            GLES20.glVertexAttribPointer(item.texture.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // For a source subregion, the four UV pairs overwrite the mesh's UV data in memory and
            // are sent as a client-side array, so the texcoord VBO is not used.
            if (item.flipped) {
                Vector2Buffer texBuffer = item.program.getVertexData().getUvs();
                texBuffer.set(0, item.vertexCoords[0], item.vertexCoords[1]);
                texBuffer.set(1, item.vertexCoords[2], item.vertexCoords[3]);
                texBuffer.set(2, item.vertexCoords[4], item.vertexCoords[5]);
                texBuffer.set(3, item.vertexCoords[6], item.vertexCoords[7]);
                ((Buffer) texBuffer.getBuffer()).position(0);
                GLES20.glVertexAttribPointer(item.texture.maTextureHandle, 2, GLES20.GL_FLOAT, false, 0, texBuffer.getBuffer());
                GLES20.glEnableVertexAttribArray(item.texture.maTextureHandle);
            } else {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, item.program.getTexVbo());
                GLES20.glVertexAttribPointer(item.texture.maTextureHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glEnableVertexAttribArray(item.texture.maTextureHandle);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            }
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, item.program.getIndexVbo());
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, item.program.getIndexLimit(), GLES20.GL_UNSIGNED_SHORT, 0);

            // Counted with the background texture's id and full size, not the size of the drawn
            // region.
            DebugOverlay.countSizedCommand(AssistBitmap.tag, item.background.getId2(), item.background.getWidth(), item.background.getHeight());

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GLES20.glDisableVertexAttribArray(item.texture.maPositionHandle);
            GLES20.glDisableVertexAttribArray(item.texture.maTextureHandle);
            // The color array is disabled only when the bound program has a color attribute
            // handle.
            if (item.texture.maColorHandle != -1) {
                GLES20.glDisableVertexAttribArray(item.texture.maColorHandle);
            }
        }

        // Runs on every call, including sprites that were not drawn.
        applyBlend(item);
    }

}
