/*
 * Offers two ways to draw coloured shapes. drawShape issues GL calls immediately with the colour
 * program and the shared unit quad. It uses static scratch colour and matrix objects, so it needs
 * a current GL context and calls must not overlap. The other methods record pooled Sprite or Layer
 * ops on a recording canvas, with matrices baked from the canvas matrix, for the shared
 * ColorShapeRenderer to draw later.
 */
package com.cmcm.gl.engine.assist;

import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.cmcm.gl.engine.mesh.GridMesh;
import com.cmcm.gl.engine.mesh.SharedMeshes;
import com.cmcm.gl.engine.transform.MatrixUtil;
import com.cmcm.gl.engine.pooled.Layer;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.engine.drawable.GradientShader;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;
import com.cmcm.gl.view.GLES20RecordingCanvas;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_CULL_FACE;
import static android.opengl.GLES20.GL_ELEMENT_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_UNSIGNED_SHORT;

public class ShapeDrawer {

    public static final String TAG = "AssistColorShape";
    private static ColorShapeRenderer renderer = new ColorShapeRenderer();

    public static float[] WHITE = new float[]{1f, 1f, 1f, 1f};

    private static Color2 colorRenderer = new Color2();
    private static float[] matrix = new float[16];

    /**
     * The matrix is built from the four bounds by setOrthoMatrix and uploaded as the program's
     * MVP. Culling is enabled before the draw and left enabled afterwards.
     */
    public static void drawShape(int color, float left, float top, float right, float bottom) {
        ShaderProgram program = ShaderRegistry.COLOR;
        GridMesh mesh = SharedMeshes.unitQuad;

        program.bind();
        mesh.upload();

        GLES20.glEnable(GL_CULL_FACE);
        colorRenderer.setColor(color);
        program.uniformColor(colorRenderer.rgba);

        MatrixUtil.setOrthoMatrix(matrix, left, top, right, bottom);
        MatrixUtil.applyMvpMatrix(matrix, program);

        // The position pointer is taken from the mesh VBO at offset 0. The array buffer is then
        // unbound before the index buffer is bound for drawing.
        GLES20.glBindBuffer(GL_ARRAY_BUFFER, mesh
                .getVertexVbo());
        GLES20.glEnableVertexAttribArray(
                program.maPositionHandle);
        GLES20.glVertexAttribPointer(
                program.maPositionHandle,
                3, GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, mesh
                .getIndexVbo());
        GLES20.glDrawElements(GL_TRIANGLES, mesh.getIndexLimit(),
                GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

        GLES20.glDisableVertexAttribArray(
                program.maPositionHandle);

    }

    /**
     * Forwards the rectangle's four edges unchanged.
     */
    public static void drawShape(int i, RectF boundsF) {
        drawShape(i, boundsF.left, boundsF.top, boundsF.right, boundsF.bottom);
    }

    public static void drawRectWithPaint(GLES20RecordingCanvas canvas,
                                         float left, float top, float right, float bottom, Paint paint) {
        // A paint with a shader records nothing at all, while a null paint records a sprite with
        // its pooled default colour.
        Sprite res;
        if (paint != null) {
            if (paint.getShader() != null) {
                return;
            }
            res = Sprite.obtain();
            res.transformStack.setColor(paint.getColor());
        } else {
            res = Sprite.obtain();
        }
        res.texture = ShaderRegistry.COLOR;
        MatrixUtil.computeDefaultMatrix(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset,
                res, left, top, right, bottom);
        RenderBinding binding = RenderBinding.obtain();
        binding.item = res;
        binding.renderer = renderer;
        canvas.addOp(binding);

    }

    /**
     * The same full-canvas fill as ColorFillDrawer, but drawn by ColorShapeRenderer, which applies
     * clip, alpha and blend.
     */
    public static void fillColor(GLES20RecordingCanvas canvas, int color) {
        Sprite res = Sprite.obtain();
        res.texture = ShaderRegistry.COLOR;
        res.transformStack.setColor(color);

        MatrixUtil.computeDefaultMatrix(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset,
                res, 0, 0, canvas.getWidth(), canvas.getHeight());
        RenderBinding binding = RenderBinding.obtain();
        binding.item = res;
        binding.renderer = renderer;
        canvas.addOp(binding);
    }

    public static void drawTexturedShape(GLES20RecordingCanvas canvas, GradientShader filter,
                                         float left, float top, float right, float bottom) {
        Sprite sprite = Layer.obtain3();
        ((Layer) sprite).setFilter(filter);
        sprite.texture = ShaderRegistry.COLOR;
        // Mesh choice: 16 components uses the unit quad. Otherwise an angle of 0 or 180, or any
        // multiple of 180 including -180 (Java's % gives 0 there), picks strip2x1, while an angle
        // of 90 gives 90 % 180 = 90 and picks strip1x2. ColorShapeRenderer later writes the
        // filter's stops into this mesh's colour buffer.
        MatrixUtil.computeSpriteMatrix(
                filter.componentCount == 16 ? SharedMeshes.unitQuad : filter.angle
                        % 180 == 0 ? SharedMeshes.strip2x1
                        : SharedMeshes.strip1x2,
                canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, sprite,
                left, top, right, bottom);

        RenderBinding binding = RenderBinding.obtain();
        binding.item = sprite;
        binding.renderer = renderer;
        canvas.addOp(binding);
    }
}
