package com.cmcm.gl.engine.assist;

import android.opengl.GLES20;

import com.cmcm.gl.engine.pooled.Mesh;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render.ShadowRenderer;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.math.buffer.TexCoordBuffer;
import com.cmcm.gl.engine.math.buffer.VertexBuffer;
import com.cmcm.gl.engine.shader.ShaderRegistry;

import java.nio.Buffer;

class TextureQuadDrawOp extends ShadowRenderer {

    @Override
    public void drawNothing(int index, Recyclable item) {
        Mesh mesh = (Mesh) item;

        if (mesh.valid) {

            applyClip(mesh);

            begin(mesh);
            Color2 color = mesh.color;
            if (color.hasColor()) {
                color.setAlpha(mesh.alpha);
                if (mesh.maskTexture != null) {
                    mesh.maskTexture.update();
                    mesh.shader = ShaderRegistry.maskShader;
                    mesh.shader.bind();
                    ShaderRegistry.maskShader.apply();
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.maskTexture.getId2());
                } else if (mesh.colorFilterEnabled) {
                    mesh.shader = ShaderRegistry.tintShader;
                    mesh.shader.bind();
                } else {
                    mesh.shader = ShaderRegistry.textureShader;
                    mesh.shader.bind();
                }
                mesh.shader.uniformColor(mesh.color.rgba);
            } else if (mesh.alpha == 1.0f) {
                mesh.shader = ShaderRegistry.opaqueShader;
                mesh.shader.bind();
            } else {
                mesh.shader = ShaderRegistry.translucentShader;
                mesh.shader.bind();
                mesh.shader.uniformAlpha(mesh.alpha);
            }
            applyCulling(mesh);

            GLES20.glUniformMatrix4fv(mesh.shader.muMVPMatrixHandle, 1, false, mesh.worldMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture.getId2());

            VertexBuffer verticesData = mesh.vertices;
            ((Buffer) verticesData.getBuffer()).position(0);
            GLES20.glEnableVertexAttribArray(mesh.shader.maPositionHandle);
            GLES20.glVertexAttribPointer(mesh.shader.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0,
                    verticesData.getBuffer());

            TexCoordBuffer textureData = mesh.indices;
            ((Buffer) textureData.getBuffer()).position(0);
            GLES20.glVertexAttribPointer(mesh.shader.maTextureHandle, 2, GLES20.GL_FLOAT, false, 0,
                    textureData.getBuffer());
            GLES20.glEnableVertexAttribArray(mesh.shader.maTextureHandle);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mesh.program.getIndexBufferId());
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.program.getIndexCount(),
                    GLES20.GL_UNSIGNED_SHORT, 0);
            DebugOverlay.countCommand("AssistPatch");
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

            GLES20.glDisableVertexAttribArray(mesh.shader.maPositionHandle);
            GLES20.glDisableVertexAttribArray(mesh.shader.maTextureHandle);

            applyBlend(mesh);
        }
    }
}
