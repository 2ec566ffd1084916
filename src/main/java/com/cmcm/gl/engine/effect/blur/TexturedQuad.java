/*
 * Draws a two-triangle quad with either one texture or a shader-driven mix of two, tinted by
 * subtracting tint from three colour channels. Positions live in a direct buffer that resize
 * rewrites, while texture coordinates are fixed at construction. draw reads textureA, textureB,
 * blendFactor and tint as set by the caller, which BlurEffect does in setProgress.
 */
package com.cmcm.gl.engine.effect.blur;

import android.opengl.GLES20;

import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.assist.AssistBitmap;
import com.cmcm.gl.engine.render2.RenderProperties;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.shader.ShaderHelper;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

/**
 * 渲染四边形模糊效果
 */
public class TexturedQuad {
    /**
     * -1 marks "no texture", and the blending path returns early while either texture is -1.
     */
    public int textureA = -1;
	public int textureB = -1;
    /**
     * 0 and 1 each select a single texture; values in between mix textureA toward textureB.
     */
    public float blendFactor = 0f;
    public int tint = 0;// 颜色

    /**
     * 顶点数，顶点Buffer，纹理坐标Buffer
     */
    protected int vertexCount;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;

    /**
     * 初始化资源和数组里的值
     *
     */
    public TexturedQuad() {
        vertexCount = 6;
        // Six vertices of three 4-byte floats need 72 bytes, stored in native byte order as GL
        // expects for direct buffers.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCount * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        ((Buffer) vertexBuffer).position(0);

        // Texture coordinates need 6 * 2 * 4 = 48 bytes.
        vbb = ByteBuffer.allocateDirect(vertexCount * 2 * 4);
        vbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = vbb.asFloatBuffer();
        ((Buffer) texCoordBuffer).position(0);

        float[] verticesBuffer = {
                0, 1,    // upper left
                0, 0,    // lower left
                1, 1,    // upper right
                1, 1,    // upper right
                0, 0,    // lower left
                1, 0
        };
        // Each coordinate pair matches the position at the same index in resize, so the top-left
        // vertex samples v = 1.
        texCoordBuffer.put(verticesBuffer);
        ((Buffer) texCoordBuffer).position(0);

        // Starts as a 1x1 quad until a real size is given.
        resize(1f, 1f);
    }

    /**
     * 重设大小
     *
     * @param width
     *          宽度
     * @param height
     *          高度
     */
    public void resize(float width, float height) {
        float halfWidth = width / 2;
        float halfHeight = height / 2;

        // The quad spans from (0, 0) to (width, -height), so it extends right of and below the
        // origin; resize(100, 50) puts the lower right corner at (100, -50).
        float[] v = new float[] {
                0, 0, 0,    // upper left
                0, -height, 0,    // lower left
                width, 0, 0,   // upper right
                width, 0, 0,    // upper right
                0, -height, 0,    // lower left
                width, -height, 0    // lower right
        };
        // The position is reset after every write, so each resize overwrites the same 18 floats
        // from the start.
        vertexBuffer.put(v);
        ((Buffer) vertexBuffer).position(0);
    }

    /**
     * 绘制纹理效果
     *
     * @param rp
     *          目标矩阵
     */
    public void draw(RenderProperties rp) {
        //如果是没有渐变效果，就直接绘制目标贴图
        if (blendFactor == 1f || blendFactor == 0f) {
            ShaderProgram shader = ShaderRegistry.TEXTURE_COLOR;
            shader.bind();

            glUniformMatrix4fv(shader.muMVPMatrixHandle, 1, false, rp.transform, 0);
            shader.glVertexPointer(3, GL_FLOAT, false, 0, vertexBuffer);
            shader.glTexCoordPointer(2, GL_FLOAT, false, 0, texCoordBuffer);
            // Tint darkens evenly: tint 72 gives 183 for the last three channels, while the first
            // stays 255.
            shader.uniformColor(255, 255-tint, 255-tint, 255-tint);

            glActiveTexture(GL_TEXTURE0);
            // blendFactor 1 shows textureB and 0 shows textureA.
            int textureId = (blendFactor == 1.0f) ?textureB : textureA;
            glBindTexture(GL_TEXTURE_2D, textureId);
            DebugOverlay.countSizedCommand(AssistBitmap.tag, textureId, 0, 0);

            glDrawArrays(GL_TRIANGLES, 0, vertexCount);

            //禁止顶点
            shader.glDisableVertexPointer();
            shader.glDisableCoordPointer();

            glActiveTexture(GL_TEXTURE0);
            // Texture unit 0 is unbound afterwards, so the next draw starts with no texture there.
            glBindTexture(GL_TEXTURE_2D, 0);
        } else {
            if (textureA == -1 || textureB == -1) {
                return;
            }

            ShaderProgram shader = ShaderRegistry.BLEND;
            shader.bind();
            // The blend shader receives blendFactor through setLerp once it is bound.
            ShaderRegistry.BLEND.setLerp(blendFactor);

            GLES20.glUniformMatrix4fv(shader.muMVPMatrixHandle, 1, false, rp.transform, 0);
            shader.glVertexPointer(3, GL_FLOAT, false, 0, vertexBuffer);
            shader.glTexCoordPointer(2, GL_FLOAT, false, 0, texCoordBuffer);
            ShaderHelper.assertGlError("");
            shader.uniformColor(255, 255 - tint, 255 - tint, 255 - tint);
            ShaderHelper.assertGlError("");

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // textureA goes on unit 0 and textureB on unit 1 for the blend shader.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureA);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureB);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

            //禁止顶点
            shader.glDisableVertexPointer();
            shader.glDisableCoordPointer();

            // Unit 0 is made active again and cleared, so later code that binds without selecting
            // a unit targets unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }


}
