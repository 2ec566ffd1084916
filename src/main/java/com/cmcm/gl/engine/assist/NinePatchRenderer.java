/*
 * Records nine-patch draws as a 4x4 grid mesh that a shared TextureQuadDrawOp draws later. The
 * Bitmap overloads decode the chunk and fetch a cached texture, then pass everything to the
 * Texture overload. That overload copies the current canvas matrix, translates it to the target
 * rectangle, and fills 16 vertex positions and 16 texture coordinates. It then appends a
 * RenderBinding to the canvas. The mesh color depends on the paint's color filter, whether the
 * view is a GLImageView, and whether a mask texture is given.
 */
package com.cmcm.gl.engine.assist;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;

import com.cmcm.gl.engine.mesh.SharedMeshes;
import com.cmcm.gl.engine.ninepatch.NinePatchChunk;
import com.cmcm.gl.engine.pooled.Mesh;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.engine.drawable.BitmapTextureCache;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.widget.GLImageView;

public class NinePatchRenderer {

    public static final String TAG = "AssistPatch";

    /**
     * One draw op instance with no fields, shared by every mesh recorded here.
     */
    private static TextureQuadDrawOp textureOp = new TextureQuadDrawOp();

    public static void drawNinePatch(GLES20RecordingCanvas canvas, Bitmap data,
            byte[] chunk, float left, float top, float right, float bottom, Paint paint) {
        NinePatchChunk patchInfo = NinePatchChunk.decode(chunk);
        drawNinePatch(canvas,
                BitmapTextureCache.getOrCreate(data),
                patchInfo.xDivs, patchInfo.yDivs, left, top, right, bottom, paint);
    }

    public static void drawNinePatch(GLES20RecordingCanvas canvas, Bitmap data,
            byte[] chunk, Rect rect, Paint paint) {
        drawNinePatch(canvas, data, chunk, rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    public static void drawNinePatch(GLES20RecordingCanvas canvas, Bitmap data,
            byte[] chunk, RectF rect, Paint paint) {
        drawNinePatch(canvas, data, chunk, rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    public static void drawNinePatch(
            GLES20RecordingCanvas canvas, Texture texture, Texture maskTexture,
            int[] xDiv, int[] yDiv,
            float left, float top, float right, float bottom, Paint paint) {
        Mesh mesh = Mesh.obtain4();
        mesh.foreground = maskTexture;
        if (paint != null) {
            ColorFilter colorFilter = paint.getColorFilter();
            // A PorterDuff filter on a GLImageView takes its color from the view and sets hidden,
            // which makes TextureQuadDrawOp choose the TEXTURE_COLOR_HIDDEN program.
            if (colorFilter != null && colorFilter instanceof PorterDuffColorFilter &&
                    canvas.getRenderNode().getView() instanceof GLImageView) {
                int color = ((GLImageView)canvas.getRenderNode().getView()).getColorFilterColor();
                mesh.transformStack.setColor(color);
                mesh.scale = 1.0f;
                mesh.hidden = true;
            } else {
                // Any other case applies the paint color, except for a GLImageView drawn without a
                // mask.
                if (!(canvas.getRenderNode().getView() instanceof GLImageView) || mesh.foreground != null) {
                    mesh.transformStack.setColor(paint.getColor());
                }
                mesh.scale = 1.0f;
            }
        } else {
            mesh.scale = 1.0f;
        }
        mesh.program = SharedMeshes.grid3x3;
        // Replaces the scale set in the branches above with the paint alpha as a 0..1 fraction,
        // for example 128 gives about 0.502.
        mesh.scale = paint == null ? 1 : paint.getAlpha() / 255.0f;
        System.arraycopy(canvas.getCanvasMatrix().values, canvas.getCanvasMatrix().offset,
                mesh.localMatrix, 0, 16);
        mesh.background = texture;
        // Mesh y grows upward, so top is negated, and the vertex rows below use negative y.
        Matrix.translateM(mesh.localMatrix, 0, left, -top, 0);

        RenderBinding rb = RenderBinding.obtain();
        rb.item = mesh;
        rb.renderer = textureOp;

        int width = texture.getWidth();
        int height = texture.getHeight();
        // Total width of the fixed left and right edges. For example, width 30 and xDiv {10, 20}
        // give 20.
        int centerW = width - xDiv[1] + xDiv[0];

        float w = right - left;
        float h = bottom - top;

        mesh.offsetX = w;
        mesh.offsetY = h;

        // narrower than the fixed edges: split the width in half instead
        boolean hDrawn = w < centerW;
        mesh.vertexCount = 16;
        // Row y positions, for example with height 30, yDiv {10, 20} and h 100: 0, -10, -90, -100.
        // Rows have no fallback when h is smaller than the fixed edges.
        for (int y = 0; y < 4; y++) {
            float vy = 0;
            if (y == 0) vy = 0;
            else if (y == 1) vy = -yDiv[0];
            else if (y == 2) vy = -h + (height - yDiv[1]);
            else if (y == 3) vy = -h;
            for (int x = 0; x < 4; x++) {
                float vx = 0;
                if (hDrawn) {
                    if (x == 0) vx = 0;
                    else if (x == 1) vx = w / 2f;
                    else if (x == 2) vx = w / 2f;
                    else if (x == 3) vx = w;
                } else {
                    // Fixed columns keep their texel widths, for example width 30, xDiv {10, 20}
                    // and w 100 give 0, 10, 90, 100.
                    if (x == 0) vx = 0;
                    else if (x == 1) vx = xDiv[0];
                    else if (x == 2) vx = w - (width - xDiv[1]);
                    else if (x == 3) vx = w;
                }

                // Slots are stored in reverse, 15 - (4y + x), so the top-left corner is slot 15.
                // Texture coordinates use the same mapping, so each pairs with its vertex.
                int index = 4 * 4 - y * 4 - x - 1;
                mesh.vertices.set(index, vx, vy, 0.0f);
            }
        }

        // Grid row or column 0 maps to 0, 1 to div[0], 2 to div[1], and 3 to the full size (for
        // two-entry divs), divided by the texture size.
        for (int y = 0; y < 4; y++) {
            int vy = 0;
            if (y < 1) vy = 0;
            else if (y > yDiv.length) vy = height;
            else vy = yDiv[y - 1];

            for (int x = 0; x < 4; x++) {
                int index = 4 * 4 - y * 4 - x - 1;

                int vx = 0;
                if (x < 1) vx = 0;
                else if (x > xDiv.length) vx = width;
                else vx = xDiv[x - 1];

                float texCoordX = (float) vx / (float) width;
                float texCoordY = (float) vy / (float) height;
                mesh.indices.set(index, texCoordX, texCoordY);
            }
        }

        // Only recorded here; the mesh is drawn when the canvas ops are replayed.
        canvas.addOp(rb);
    }

    public static void drawNinePatch(
            GLES20RecordingCanvas canvas, Texture texture, int[] xDiv, int[] yDiv,
            float left, float top, float right, float bottom, Paint paint) {
        drawNinePatch(canvas, texture, null, xDiv, yDiv, left, top, right, bottom, paint);
    }
}
