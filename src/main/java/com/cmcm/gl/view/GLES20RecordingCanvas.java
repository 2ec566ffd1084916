/*
 * Turns a view's Canvas calls into recorded GL operations instead of drawing them at once.
 * obtain() takes an instance from a shared pool and ties it to a node and a fresh display list,
 * and setViewport() sizes that list. The draw calls pass themselves to static assist helpers,
 * addOp() appends to the list, finishRecording() hands the list back, and recycle() returns the
 * instance to the pool. save and restore move an offset through one fixed array of matrices
 * instead of allocating, and clipping is recorded through a helper like any other drawing.
 */
package com.cmcm.gl.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.cmcm.gl.engine.assist.AssistBitmap;
import com.cmcm.gl.engine.assist.BitmapDrawer;
import com.cmcm.gl.engine.assist.CharBatchRenderer;
import com.cmcm.gl.engine.assist.CircleAssist;
import com.cmcm.gl.engine.assist.ClipRectDrawer;
import com.cmcm.gl.engine.assist.ColorFillDrawer;
import com.cmcm.gl.engine.assist.NinePatchRenderer;
import com.cmcm.gl.engine.assist.RoundRectRenderer;
import com.cmcm.gl.engine.assist.ShapeDrawer;
import com.cmcm.gl.engine.assist.TransformLayerRenderer;
import com.cmcm.gl.engine.drawable.GradientShader;
import com.cmcm.gl.engine.drawable.TextTexture;
import com.cmcm.gl.engine.render2.DisplayList;
import com.cmcm.gl.engine.render2.RenderNode;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.engine.texture.Texture;

import java.util.ArrayList;

/**
 * Records a view's drawing into the DisplayList of its RenderNode: each Canvas call becomes
 * an op of the matching assist class. The transform is a GL matrix (y up) on a pooled stack.
 */
public class GLES20RecordingCanvas extends HardwareCanvas {
    /**
     * At most this many idle canvases are kept; recycled instances beyond that are simply dropped.
     */
    private static final int POOL_LIMIT = 25;
    /**
     * Room for 32 matrices, so at most 32 save levels counting the base one.
     */
    private static final int STACK_DEPTH = 32;
    /**
     * obtain and recycle both lock this list before touching it.
     */
    private static ArrayList<GLES20RecordingCanvas> sPool = new ArrayList<GLES20RecordingCanvas>();

    /**
     * The current transform: 16 floats of {@code values} from {@code offset}.
     */
    public static class CanvasMatrix {
        /**
         * One 4x4 column-major matrix per save level, 512 floats in all; level n starts at float
         * 16 * n.
         */
        public float[] values = new float[16 * STACK_DEPTH];
        /**
         * Start of the top matrix, kept a multiple of 16 by the code here; this is what
         * getCanvasMatrix() exposes.
         */
        public int offset;
    }

    private final CanvasMatrix canvasMatrix = new CanvasMatrix();
    private RenderNode renderNode;
    private DisplayList displayList;
    private int width;
    private int height;

    private GLES20RecordingCanvas() {
    }

    /**
     * Reuses the pooled canvas at the end of the list, so the removal shifts nothing, or creates
     * one when the pool is empty. Each obtain starts with a new display list and an identity
     * transform, so nothing from an earlier recording carries over.
     */
    public static GLES20RecordingCanvas obtain(RenderNode node) {
        GLES20RecordingCanvas canvas;
        synchronized (sPool) {
            canvas = sPool.isEmpty() ? new GLES20RecordingCanvas() : sPool.remove(sPool.size() - 1);
        }
        canvas.renderNode = node;
        canvas.displayList = DisplayList.obtain(node);
        canvas.resetMatrix();
        return canvas;
    }

    /**
     * Drops every saved level and sets the base matrix to the identity. Upper slots keep stale
     * values, but save() overwrites a slot before it is used.
     */
    private void resetMatrix() {
        canvasMatrix.offset = 0;
        android.opengl.Matrix.setIdentityM(canvasMatrix.values, 0);
    }

    /**
     * Also resizes the display list, so call it after obtain() and before finishRecording().
     */
    public void setViewport(int width, int height) {
        this.width = width;
        this.height = height;
        displayList.setSize(width, height);
    }

    /**
     * Each frame starts from the identity at save count 1, which is the value returned; the dirty
     * rectangle is not used.
     */
    @Override
    public int onPreDraw(Rect dirty) {
        resetMatrix();
        return getSaveCount();
    }

    @Override
    public void onPostDraw() {
        // Pops any saves the view left open, so the transform ends back at the base level.
        restoreToCount(1);
    }

    /**
     * Hands the list to the caller; afterwards the canvas holds no list, so draw calls and
     * setViewport need a new obtain() first.
     */
    public DisplayList finishRecording() {
        DisplayList list = displayList;
        displayList = null;
        return list;
    }

    /**
     * Clears both references so a pooled canvas does not keep the node and its list reachable. The
     * list itself is not released here, and width and height are kept.
     */
    public void recycle() {
        renderNode = null;
        displayList = null;
        synchronized (sPool) {
            if (sPool.size() < POOL_LIMIT) {
                sPool.add(this);
            }
        }
    }

    /**
     * Only valid between obtain() and finishRecording(), while a display list is held; ops are
     * appended in call order.
     */
    public void addOp(RenderBinding op) {
        displayList.addOperation(op);
    }

    /**
     * Returns the live object, not a copy: changing it changes the canvas transform.
     */
    public CanvasMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public RenderNode getRenderNode() {
        return renderNode;
    }

    // white glyphs, tinted by the paint's colour (no paint: a shadowed text in its own colours)
    public void drawTextTexture(TextTexture texture, float x, float y, Paint paint) {
        AssistBitmap.drawColorRegion(this, texture, 0, 0, texture.getWidth(), texture.getHeight(),
                x, y, x + texture.getWidth(), y + texture.getHeight(), paint);
    }

    /**
     * Passes the corners of both rectangles, src first, each as left, top, right, bottom.
     */
    public void drawTexture(Texture texture, Rect src, Rect dst, Paint paint) {
        AssistBitmap.drawRegion(this, texture, src.left, src.top, src.right, src.bottom,
                dst.left, dst.top, dst.right, dst.bottom, paint);
    }

    public void drawRect(GradientShader shader, float left, float top, float right, float bottom) {
        ShapeDrawer.drawTexturedShape(this, shader, left, top, right, bottom);
    }

    @Override
    public void drawRenderNode(RenderNode node) {
        // the canvas translation, then the child's own list
        TransformLayerRenderer.drawCanvasTransform(this);
        TransformLayerRenderer.drawRectLayer(this, node, null, 0);
    }

    /**
     * Copies the current matrix into the next slot so the new level starts from the same
     * transform, then returns the count from before the save, as Canvas.save() does. For example,
     * at offset 0, floats 0..15 are copied to 16..31, the offset becomes 16, and 1 is returned. At
     * the 32nd level (offset 496) there is no room, so the offset stays and later transforms
     * change the top level in place.
     */
    @Override
    public int save() {
        int count = getSaveCount();
        if (canvasMatrix.offset + 32 <= canvasMatrix.values.length) {
            System.arraycopy(canvasMatrix.values, canvasMatrix.offset, canvasMatrix.values, canvasMatrix.offset + 16, 16);
            canvasMatrix.offset += 16;
        }
        return count;
    }

    /**
     * Derived from the offset: offset 0 gives 1 and offset 32 gives 3.
     */
    @Override
    public int getSaveCount() {
        return canvasMatrix.offset / 16 + 1;
    }

    /**
     * At the base level (offset below 16) nothing happens, so extra restores are ignored.
     */
    @Override
    public void restore() {
        if (canvasMatrix.offset >= 16) {
            canvasMatrix.offset -= 16;
        }
    }

    /**
     * Counts below 1 are treated as 1, so the base level is never popped; from count 4,
     * restoreToCount(2) pops twice.
     */
    @Override
    public void restoreToCount(int saveCount) {
        while (getSaveCount() > Math.max(saveCount, 1)) {
            restore();
        }
    }

    @Override
    public void translate(float dx, float dy) {
        // dy is negated because the matrix uses GL's y-up axis while Canvas y grows downward.
        // translateM post-multiplies, so the shift happens in the current local space.
        android.opengl.Matrix.translateM(canvasMatrix.values, canvasMatrix.offset, dx, -dy, 0);
    }

    @Override
    public void rotate(float degrees) {
        // The angle is negated for the same reason: a clockwise Canvas rotation is a clockwise
        // turn on screen, which is a negative angle in y-up space.
        android.opengl.Matrix.rotateM(canvasMatrix.values, canvasMatrix.offset, -degrees, 0, 0, 1);
    }

    @Override
    public int getWidth() {
        // Returns the width last passed to setViewport(); recycling does not reset it, and
        // getHeight works the same way.
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void drawRect(Rect r, Paint paint) {
        ShapeDrawer.drawRectWithPaint(this, r.left, r.top, r.right, r.bottom, paint);
    }

    @Override
    public void drawRect(RectF r, Paint paint) {
        ShapeDrawer.drawRectWithPaint(this, r.left, r.top, r.right, r.bottom, paint);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        ShapeDrawer.drawRectWithPaint(this, left, top, right, bottom, paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        // Draws the whole bitmap at its own pixel size, with its top-left corner at (left, top).
        AssistBitmap.drawBitmapRect(this, bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                left, top, left + bitmap.getWidth(), top + bitmap.getHeight(), paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        // A null src means the whole bitmap: for a 64x32 bitmap this is (0, 0, 64, 32).
        Rect s = src != null ? src : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        AssistBitmap.drawBitmapRect(this, bitmap, s.left, s.top, s.right, s.bottom,
                dst.left, dst.top, dst.right, dst.bottom, paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        Rect s = src != null ? src : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        AssistBitmap.drawBitmapRect(this, bitmap, s.left, s.top, s.right, s.bottom,
                dst.left, dst.top, dst.right, dst.bottom, paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        AssistBitmap.drawBitmapMatrix(this, bitmap, matrix, paint);
    }

    @Override
    public void drawPatch(NinePatch patch, Rect dst, Paint paint) {
        // The nine-patch chunk is read from the patch's bitmap on every call.
        NinePatchRenderer.drawNinePatch(this, patch.getBitmap(), patch.getBitmap().getNinePatchChunk(), dst, paint);
    }

    @Override
    public void drawPatch(NinePatch patch, RectF dst, Paint paint) {
        NinePatchRenderer.drawNinePatch(this, patch.getBitmap(), patch.getBitmap().getNinePatchChunk(), dst, paint);
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        // Passes the circle as its bounding square: centre (50, 50) with radius 10 becomes (40,
        // 40, 60, 60), the same form the oval overloads pass.
        CircleAssist.drawCircle(this, cx - radius, cy - radius, cx + radius, cy + radius, paint);
    }

    @Override
    public void drawOval(RectF oval, Paint paint) {
        CircleAssist.drawCircle(this, oval.left, oval.top, oval.right, oval.bottom, paint);
    }

    @Override
    public void drawOval(float left, float top, float right, float bottom, Paint paint) {
        CircleAssist.drawCircle(this, left, top, right, bottom, paint);
    }

    @Override
    public void drawColor(int color) {
        ColorFillDrawer.fillColor(this, color);
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        RoundRectRenderer.drawRoundRect(this, rect.left, rect.top, rect.right, rect.bottom, rx, ry, paint);
    }

    @Override
    public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        RoundRectRenderer.drawRoundRect(this, left, top, right, bottom, rx, ry, paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        CharBatchRenderer.drawTextLine(this, text, x, y, paint);
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        // Only the start..end range is drawn, copied into its own String first; the CharSequence
        // overload does the same.
        CharBatchRenderer.drawTextLine(this, text.substring(start, end), x, y, paint);
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        CharBatchRenderer.drawTextLine(this, text.subSequence(start, end).toString(), x, y, paint);
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        // count is a number of characters starting at index, not an end position.
        CharBatchRenderer.drawTextLine(this, new String(text, index, count), x, y, paint);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        BitmapDrawer.drawBitmap(this, startX, startY, stopX, stopY, paint);
    }

    @Override
    public boolean clipRect(Rect rect) {
        // Casting left to float selects the float overload, so every clip is recorded in one
        // place.
        return clipRect((float) rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean clipRect(RectF rect) {
        return clipRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        // Without the cast, this call would resolve to this same int overload and recurse.
        return clipRect((float) left, top, right, bottom);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        // The clip is recorded as an INTERSECT op. The return value only says whether the
        // requested rectangle is non-empty, so (10, 10, 10, 50) gives false, and it does not
        // reflect any clip already in effect.
        ClipRectDrawer.clipRect(this, left, top, right, bottom, Region.Op.INTERSECT);
        return right > left && bottom > top;
    }
}
