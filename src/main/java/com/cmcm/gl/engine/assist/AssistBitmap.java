/*
 * Turns bitmap, texture and mesh draws into pooled Sprite items that are recorded on a
 * GLES20RecordingCanvas and later drawn by one shared BitmapRenderer. It also offers two immediate
 * paths that issue GL draw calls at once for a texture id. The public region and bitmap entry
 * points differ only in which DrawParams flags they set before handing off to drawWithParams,
 * which picks color, alpha and mask settings from the Paint and the source rectangle. The static
 * DrawParams and matrix arrays are reused by every call, so calls must not overlap.
 */
package com.cmcm.gl.engine.assist;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.mesh.GridMesh;
import com.cmcm.gl.engine.mesh.MeshBuffer;
import com.cmcm.gl.engine.mesh.SharedMeshes;
import com.cmcm.gl.engine.transform.MatrixUtil;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.engine.renderer.DebugOverlay;
import com.cmcm.gl.engine.drawable.BitmapTextureCache;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.matrix.MatrixUtils;
import com.cmcm.gl.engine.render2.RenderProperties;
import com.cmcm.gl.engine.shader.ShaderRegistry;
import com.cmcm.gl.engine.effect.blur2.ShaderProgram;
import com.cmcm.gl.engine.texture.GenerationBitmapTexture;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.texture.TextureLoader;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.widget.GLImageView;

public class AssistBitmap {
    // DATA
    public static String tag = "AssistBitmap";

    // TOOLS
    private static BitmapRenderer bitmapRenderer = new BitmapRenderer();
    /**
     * Reset and refilled at the start of each entry point that uses it; drawWithParams copies or
     * branches on every value, so nothing reads it after that call returns.
     */
    private static DrawParams drawParams = new DrawParams();

    // MATH TOOLS
    private static float[] textureMatrix = new float[16];
    /**
     * Scratch matrix for the two immediate draws; each one fully rewrites it, by identity or by
     * copy, before using it.
     */
    private static float[] mvpMatrix = new float[16];

    private static GenerationBitmapTexture toTexture(Bitmap bitmap) {
        return BitmapTextureCache.getOrCreate(bitmap);
    }

    public static void drawTexture(int id, float width, float height, int dx, int dy) {
        // Immediate draw with the plain TEXTURE program; placement math is in
        // drawTextureWithProgram.
        drawTextureWithProgram(ShaderRegistry.TEXTURE, id, width, height, dx, dy);
    }

    public static void drawTextureWithProgram(ShaderProgram program, int id, float width, float height, int dx, int dy) {
        // matrix
        Matrix.setIdentityM(mvpMatrix, 0);
        // Identity times projection leaves mvpMatrix equal to the projection matrix, so the
        // translate and scale below are applied on top of it.
        Matrix.multiplyMM(mvpMatrix, 0, MatrixConstants.projectionMatrix, 0, mvpMatrix, 0);
        // program
        program.bind();
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        // prepare uniforms
        float xScale = width / SharedMeshes.unitQuad.getWidth();
        float yScale = height / SharedMeshes.unitQuad.getHeight();
        GridMesh quad = SharedMeshes.unitQuad;
        // Called before the quad's VBO handles are read below.
        quad.upload();
        // dy is negated so a positive canvas offset moves the quad down along GL's upward y axis.
        Matrix.translateM(mvpMatrix, 0, dx, -dy, 0.0f);
        Matrix.scaleM(mvpMatrix, 0, xScale, yScale, 1.0f);
        GLES20.glUniformMatrix4fv(program.muMVPMatrixHandle, 1, false, mvpMatrix, 0);
        // draw final vertices
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quad.getVertexVbo());
        GLES20.glEnableVertexAttribArray(program.maPositionHandle);
        // Three floats per vertex from the bound VBO at offset 0; the buffer can be unbound right
        // after because glVertexAttribPointer has already captured the pointer.
        GLES20.glVertexAttribPointer(program.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quad.getTexVbo());
        GLES20.glVertexAttribPointer(program.maTextureHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(program.maTextureHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // draw elements
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quad.getIndexVbo());
        // Indices are 16-bit and their count comes from getIndexLimit, so the mesh must stay
        // within unsigned short range.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, quad.getIndexLimit(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        // unbind
        GLES20.glDisableVertexAttribArray(program.maPositionHandle);
        GLES20.glDisableVertexAttribArray(program.maTextureHandle);
    }

    // =============
    // public API from Canvas
    // =============

    private static void drawQuad(ShaderProgram program, int id, MeshBuffer quad, int width, int height) {
        // Shared tail of drawLayer. It binds the texture on unit 0, points the position and
        // texcoord attributes at the mesh VBOs, draws, counts the draw for DebugOverlay, then
        // unbinds. The caller must already have bound the program and set its MVP uniform.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quad.getVertexVbo());
        GLES20.glEnableVertexAttribArray(program.maPositionHandle);
        GLES20.glVertexAttribPointer(program.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quad.getTexVbo());
        GLES20.glVertexAttribPointer(program.maTextureHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(program.maTextureHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quad.getIndexVbo());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, quad.getIndexLimit(), GLES20.GL_UNSIGNED_SHORT, 0);
        // Counted between the draw and the unbind, tagged with this class's tag, the texture id
        // and the layer size.
        DebugOverlay.countSizedCommand(tag, id, width, height);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(program.maPositionHandle);
        GLES20.glDisableVertexAttribArray(program.maTextureHandle);
    }

    /**
     * Immediate draw of a layer texture; it uses the layer's own transform where drawTexture uses
     * the projection-only matrix.
     */
    public static void drawLayer(RenderProperties properties, int id, int width, int height) {
        float alpha = properties.alpha;

        ShaderProgram program;
        // Only an alpha of exactly 1.0 picks the plain program; any other value, even 0.999, goes
        // through TEXTURE_ALPHA with the alpha uniform.
        if (alpha == 1.0f) {
            program = ShaderRegistry.TEXTURE;
            program.bind();
        } else {
            program = ShaderRegistry.TEXTURE_ALPHA;
            program.bind();
            // uniform alpha!
            program.uniformAlpha(alpha);
        }

        // enable culling?
        properties.applyCulling();

        // prepare uniforms
        float xScale = width / SharedMeshes.unitQuad.getWidth();
        float yScale = height / SharedMeshes.unitQuad.getHeight();
        // Copies the 16 floats of the layer transform so the scale below leaves
        // properties.transform unchanged.
        System.arraycopy(properties.transform, 0, mvpMatrix, 0, 16);
        // The mesh drawn is flipQuad, while the scale factors above take their reference size from
        // unitQuad.
        GridMesh quad = SharedMeshes.flipQuad;
        quad.upload();
        Matrix.translateM(mvpMatrix, 0, 0.0f, -0.0f, 0.0f);
        Matrix.scaleM(mvpMatrix, 0, xScale, yScale, 1.0f);
        GLES20.glUniformMatrix4fv(program.muMVPMatrixHandle, 1, false, mvpMatrix, 0);
        // draw final vertices
        drawQuad(program, id, quad, width, height);
    }

    /**
     * Sets all three flags and stores the color argument in params.alpha. drawWithParams copies
     * that value to the sprite's rotationSpeed, and BitmapRenderer's PARAMETER branch passes it to
     * uniformParameter when the sprite carries a color and no mask.
     */
    public static void drawTintedRect(GLES20RecordingCanvas canvas, float color, Texture texture, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        drawParams.reset();
        drawParams.useAlpha = true;
        drawParams.useColor = true;
        drawParams.useShader = true;
        drawParams.alpha = color;

        drawWithParams(canvas, drawParams, texture, null, left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom, paint);
    }

    /**
     * Bitmap region with paint alpha only: the paint's alpha becomes the sprite's scale, and no
     * color is attached unless the paint has a PorterDuff filter on a GLImageView.
     */
    public static void drawBitmapRect(GLES20RecordingCanvas canvas, Bitmap bitmap, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        drawParams.reset();
        drawParams.useAlpha = true;

        GenerationBitmapTexture texture = AssistBitmap.toTexture(bitmap);
        drawWithParams(canvas, drawParams, texture, null, left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom, paint);
    }

    /**
     * Like drawBitmapRect, but the mask bitmap becomes the sprite's foreground, which
     * BitmapRenderer binds on texture unit 1 with the MASK program when the sprite has a color.
     */
    public static void drawMaskedBitmap(GLES20RecordingCanvas canvas, Bitmap bitmap, Bitmap mask, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        drawParams.reset();
        drawParams.useAlpha = true;

        GenerationBitmapTexture i = AssistBitmap.toTexture(bitmap);
        GenerationBitmapTexture m = AssistBitmap.toTexture(mask);
        drawWithParams(canvas, drawParams, i, m, left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom, paint);
    }

    /**
     * Records the whole bitmap, placed first by the canvas matrix and then by the given android
     * Matrix.
     */
    public static void drawBitmapMatrix(GLES20RecordingCanvas canvas, Bitmap bitmap, android.graphics.Matrix matrix, Paint paint) {
        Texture texture = AssistBitmap.toTexture(bitmap);

        Sprite item = Sprite.obtain();
        item.background = texture;
        // cache local matrix
        MatrixUtils.toFloatArray(matrix, textureMatrix);

        float left = 0;
        float top = 0;
        float right = texture.getWidth();
        float bottom = texture.getHeight();
        // The destination covers the full texture from the origin; for example, a 64x32 bitmap
        // maps to (0,0)-(64,32).
        MatrixUtil.computeDefaultMatrix(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, item, left, top, right, bottom);
        // Premultiplies by the bitmap matrix: with column vectors, a vertex gets the default
        // placement first and the bitmap matrix after it.
        Matrix.multiplyMM(item.localMatrix, 0, textureMatrix, 0, item.localMatrix, 0);
        RenderBinding b = RenderBinding.obtain();
        b.item = item;
        b.renderer = bitmapRenderer;
        canvas.addOp(b);
    }

    /**
     * Builds one pooled sprite from the flags and the paint. It maps the source rectangle to
     * texture coordinates when that rectangle is not the whole texture, places the sprite at the
     * destination rectangle under the canvas matrix, and records it for BitmapRenderer. i must be
     * non-null because its size is read; m may be null, meaning no mask.
     */
    private static void drawWithParams(GLES20RecordingCanvas canvas, DrawParams params, Texture i, Texture m, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        Sprite item = Sprite.obtain();
        item.foreground = m;
        // useShader maps to selected and params.alpha maps to rotationSpeed; BitmapRenderer reads
        // both in its colored branch.
        item.selected = params.useShader;
        item.rotationSpeed = params.alpha;

        // Paint choices in priority order: a PorterDuff color filter on a GLImageView owner wins,
        // then useColor, then useAlpha. A null paint, or no matching flag, gives a scale of 1.
        if (paint != null) {
            ColorFilter filter = paint.getColorFilter();
            if (filter != null && filter instanceof PorterDuffColorFilter && canvas.getRenderNode().getView() instanceof GLImageView) {
                GLImageView view = (GLImageView) canvas.getRenderNode().getView();
                int color = view.getColorFilterColor();
                // The tint comes from the view's color filter color, not from the filter object.
                item.transformStack.setColor(color);
                item.scale = 1.0f;
                // hidden makes BitmapRenderer use TEXTURE_COLOR_HIDDEN, unless a mask or the
                // selected flag takes priority there.
                item.hidden = true;
            } else if (params.useColor) {
                item.transformStack.setColor(paint.getColor());
                item.scale = 1.0f;
            } else if (params.useAlpha) {
                // Alpha in 0..255 is normalized; for example, 128 gives about 0.502.
                item.scale = paint.getAlpha() / 255.0f;
            } else {
                item.scale = 1.0f;
            }
        } else {
            item.scale = 1.0f;
        }
        item.background = i;

        // Exact float comparison: only a source rectangle equal to (0,0,width,height) keeps the
        // mesh's own texture coordinates.
        if (left != 0 || top != 0 || right != i.getWidth() || bottom != i.getHeight()) {    // texture coordinates of the source region
            float iw = i.getWidth();
            float ih = i.getHeight();
            // flipped tells BitmapRenderer to send these eight values as client-side UVs instead
            // of using the mesh's texcoord VBO.
            item.flipped = true;
            // Corner order is (right,bottom), (left,bottom), (right,top), (left,top); for example,
            // source 10,0,50,20 on a 100x40 texture gives 0.5,0.5 / 0.1,0.5 / 0.5,0 / 0.1,0.
            item.vertexCoords[0] = right / iw;
            item.vertexCoords[1] = bottom / ih;
            item.vertexCoords[2] = left / iw;
            item.vertexCoords[3] = bottom / ih;
            item.vertexCoords[4] = right / iw;
            item.vertexCoords[5] = top / ih;
            item.vertexCoords[6] = left / iw;
            item.vertexCoords[7] = top / ih;
        }
        MatrixUtil.computeDefaultMatrix(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, item, dstLeft, dstTop, dstRight, dstBottom);
        // Textures of type TextureLoader are drawn with flipQuad as the sprite's mesh.
        if (i instanceof TextureLoader) {
            item.program = SharedMeshes.flipQuad;
        }
        RenderBinding b = RenderBinding.obtain();
        b.item = item;
        b.renderer = bitmapRenderer;
        canvas.addOp(b);
    }

    /**
     * Same path as drawBitmapRect, but for a Texture the caller already has.
     */
    public static void drawRegion(GLES20RecordingCanvas canvas, Texture i, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        drawParams.reset();
        drawParams.useAlpha = true;

        drawWithParams(canvas, drawParams, i, null, left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom, paint);
    }

    /**
     * Records a texture drawn over a caller-supplied mesh with the canvas matrix as its transform;
     * no paint, alpha or source region is applied.
     */
    public static void drawMesh(GLES20RecordingCanvas canvas, Texture i, MeshBuffer mesh) {
        Sprite item = createSprite(canvas, i, mesh);

        RenderBinding b = RenderBinding.obtain();
        b.item = item;
        b.renderer = bitmapRenderer;
        canvas.addOp(b);
    }

    public static void drawMeshTinted(GLES20RecordingCanvas canvas, Texture i, MeshBuffer mesh, int color) {
        Sprite item = createSprite(canvas, i, mesh);
        item.transformStack.setColor(color);
        // locked makes BitmapRenderer use VERTEX_COLOR with per-vertex colors from the mesh, ahead
        // of any stack color.
        item.locked = true;

        RenderBinding b = RenderBinding.obtain();
        b.item = item;
        b.renderer = bitmapRenderer;
        canvas.addOp(b);
    }

    /**
     * Region with mask texture m and alpha taken from the paint.
     */
    public static void drawRegionPair(GLES20RecordingCanvas canvas, Texture i, Texture m, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        drawParams.reset();
        drawParams.useAlpha = true;

        drawWithParams(canvas, drawParams, i, m, left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom, paint);
    }

    /**
     * The sprite's mesh is the given buffer, offset by the mesh pivot, and its localMatrix is a
     * copy of the 16 canvas matrix floats starting at the canvas offset.
     */
    private static Sprite createSprite(GLES20RecordingCanvas canvas, Texture i, MeshBuffer mesh) {
        Sprite tmdItem = Sprite.obtain();
        tmdItem.background = i;
        tmdItem.program = mesh;
        tmdItem.offsetX = mesh.getPivot()[0];
        tmdItem.offsetY = mesh.getPivot()[1];
        System.arraycopy(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset, tmdItem.localMatrix, 0, 16);
        return tmdItem;
    }

    /**
     * Adds useColor, so a non-null paint's color tints the sprite; because the color branch is
     * checked first, scale stays 1 instead of taking the paint alpha.
     */
    public static void drawColorRegion(GLES20RecordingCanvas canvas, Texture i, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        drawParams.reset();
        drawParams.useAlpha = true;
        drawParams.useColor = true;

        drawWithParams(canvas, drawParams, i, null, left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom, paint);
    }

    /**
     * Masked variant of drawColorRegion.
     */
    public static void drawColorRegionPair(GLES20RecordingCanvas canvas, Texture i, Texture m, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        drawParams.reset();
        drawParams.useAlpha = true;
        drawParams.useColor = true;

        drawWithParams(canvas, drawParams, i, m, left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom, paint);
    }

    /**
     * Sets only useColor; since drawWithParams checks the color branch before the alpha branch,
     * scale is 1 either way.
     */
    public static void drawColorOnlyRegion(GLES20RecordingCanvas canvas, Texture i, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        drawParams.reset();
        drawParams.useColor = true;

        drawWithParams(canvas, drawParams, i, null, left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom, paint);
    }

    /**
     * Masked variant of drawColorOnlyRegion.
     */
    public static void drawColorOnlyRegionPair(GLES20RecordingCanvas canvas, Texture i, Texture m, float left, float top, float right, float bottom, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        drawParams.reset();
        drawParams.useColor = true;

        drawWithParams(canvas, drawParams, i, m, left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom, paint);
    }

}
