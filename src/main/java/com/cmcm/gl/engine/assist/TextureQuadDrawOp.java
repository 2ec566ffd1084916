/*
 * GL draw op for the Mesh items that NinePatchRenderer records. It chooses a shader program from
 * the color, mask and alpha state, and binds the background texture to unit 0 and a mask to unit
 * 1. It then sets the position and texture-coordinate attributes and draws with mesh.program's
 * index buffer. Clip, begin, culling and blend come from the ShadowRenderer base. Nothing is drawn
 * unless the mesh's recycled flag is set.
 */
package com.cmcm.gl.engine.assist;

import android.opengl.GLES20;

import com.cmcm.gl.engine.pooled.Mesh;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render.ShadowRenderer;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.math.buffer.Vector2Buffer;
import com.cmcm.gl.engine.math.buffer.Vector3Buffer;
import com.cmcm.gl.engine.shader.ShaderRegistry;

import java.nio.Buffer;

class TextureQuadDrawOp extends ShadowRenderer {

    @Override
    public void drawNothing(int index, Recyclable item) {
        Mesh mesh = (Mesh) item;

        if (mesh.recycled) {

            applyClip(mesh);

            begin(mesh);
            Color2 color = mesh.transformStack;
            if (color.hasColor()) {
                // mesh.rotation carries the draw alpha and is folded into the color here.
                color.applyAlpha(mesh.rotation);
                // The mask is bound to unit 1 here. Unit 0 is made active again further down
                // before the background is bound, so that order must stay.
                if (mesh.foreground != null) {
                    mesh.foreground.update();
                    mesh.texture = ShaderRegistry.MASK;
                    mesh.texture.bind();
                    ShaderRegistry.MASK.bindMaskSampler();
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.foreground.getId2());
                } else if (mesh.hidden) {
                    mesh.texture = ShaderRegistry.TEXTURE_COLOR_HIDDEN;
                    mesh.texture.bind();
                } else {
                    mesh.texture = ShaderRegistry.TEXTURE_COLOR;
                    mesh.texture.bind();
                }
                mesh.texture.uniformColor(mesh.transformStack.rgba);
            } else if (mesh.rotation == 1.0f) {
                mesh.texture = ShaderRegistry.TEXTURE;
                mesh.texture.bind();
            } else {
                mesh.texture = ShaderRegistry.TEXTURE_ALPHA;
                mesh.texture.bind();
                mesh.texture.uniformAlpha(mesh.rotation);
            }
            applyCulling(mesh);

            GLES20.glUniformMatrix4fv(mesh.texture.muMVPMatrixHandle, 1, false, mesh.worldMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.background.getId2());

            Vector3Buffer verticesData = mesh.vertices;
            ((Buffer) verticesData.getBuffer()).position(0);
            GLES20.glEnableVertexAttribArray(mesh.texture.maPositionHandle);
            GLES20.glVertexAttribPointer(mesh.texture.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0,
                    verticesData.getBuffer());

            Vector2Buffer textureData = mesh.indices;
            ((Buffer) textureData.getBuffer()).position(0);
            GLES20.glVertexAttribPointer(mesh.texture.maTextureHandle, 2, GLES20.GL_FLOAT, false, 0,
                    textureData.getBuffer());
            GLES20.glEnableVertexAttribArray(mesh.texture.maTextureHandle);

            // Draws the program's index count as unsigned shorts from its element buffer, then
            // unbinds it so later client-array draws are not read as buffer offsets.
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.program.getIndexVbo());
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.program.getIndexLimit(),
                    GLES20.GL_UNSIGNED_SHORT, 0);
            // Counted under the same tag as NinePatchRenderer.TAG.
            DebugOverlay.countCommand("AssistPatch");
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

            GLES20.glDisableVertexAttribArray(mesh.texture.maPositionHandle);
            GLES20.glDisableVertexAttribArray(mesh.texture.maTextureHandle);

            applyBlend(mesh);
        }
    }
}
