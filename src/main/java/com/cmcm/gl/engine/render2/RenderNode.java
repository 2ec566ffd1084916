/*
 * Holds one view's recorded drawing and its transform properties in two stages. Setters write
 * stagingProperties and raise dirty flags, and beginRecording with endRecording produces a
 * DisplayList that waits as pendingList. At draw time the pending list is swapped in as
 * activeList, staged values are copied into displayProperties, and each binding is drawn. Bindings
 * may first be reordered by z, and the draw is wrapped in a RenderFrame when the list uses a
 * layer. Shaders of Bounds items are counted up when their list becomes active and counted down
 * when it is released.
 */
package com.cmcm.gl.engine.render2;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cmcm.gl.engine.clip.RenderFrame;
import com.cmcm.gl.engine.matrix.MatrixUtils;
import com.cmcm.gl.engine.pooled.Bounds;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.HardwareCanvas;
import com.cmcm.gl.view.callbacks.HardwareDrawCallback;

import java.util.ArrayList;
import java.util.Collections;

public class RenderNode {
    public static final int DEFAULT_FLAGS = 1;
    /**
     * Scratch lists for sortByZOrder. They are static, so every node shares them; they are emptied
     * at the end of each sort, so sorts must not overlap.
     */
    private static ArrayList<DrawEntry> pendingEntries = new ArrayList();
    private static ArrayList<Integer> pendingIndices = new ArrayList();
    private static ZOrderComparator zOrderComparator = new ZOrderComparator();
    /**
     * Static scratch arrays reused by every getMatrix rebuild; tmpRotation is handed to
     * MatrixUtils.rotate as its work space.
     */
    static float[] tmpMatrix = new float[16];
    static float[] tmpRotation = new float[32];
    /**
     * Values read while drawing. They are overwritten from stagingProperties at draw time only
     * when the staged copy is dirty.
     */
    protected RenderProperties displayProperties;
    /**
     * Values written by the setters and read by the getters, so getters report staged values even
     * before any draw has copied them.
     */
    protected RenderProperties stagingProperties;
    protected NodeRenderer renderer;
    /**
     * Newest finished recording not yet drawn. It replaces activeList at the next draw only while
     * pendingSwap is set.
     */
    private DisplayList pendingList;
    /**
     * List that is currently drawn; every shader on its Bounds items has had incrementDepth
     * called.
     */
    private DisplayList activeList;
    private String name;
    private GLView view;
    private boolean hasRecorded;
    /**
     * Cached transform rebuilt by getMatrix; propertiesDirty marks it stale.
     */
    private Matrix matrix;
    private boolean propertiesDirty;
    /**
     * Set by setPendingList even for a null list, so the next swap still releases the active list.
     */
    private boolean pendingSwap = false;
    private boolean zOrderEnabled = false;
    private int recordingDepth = 0;
    /**
     * Set only by finalize and shown in the exception from setLeftTopRightBottom.
     */
    private boolean released = false;

    private RenderNode(String name, GLView view) {
        this.matrix = new Matrix();
        this.propertiesDirty = false;
        this.view = view;
        this.name = name;
        this.displayProperties = new RenderProperties();
        this.stagingProperties = new RenderProperties();
        this.renderer = new NodeRenderer(this);
    }

    private void incrementDepth() {
        this.recordingDepth++;
    }

    private void decrementDepth() {
        this.recordingDepth--;
        if (this.recordingDepth <= 0) {
            trimMemory();
        }
    }

    /**
     * Shaders of the incoming list are counted up before those of the outgoing list are counted
     * down, so a shader present in both lists is never counted down first. With a null pending
     * list, the active list is released and nothing remains to draw.
     */
    private void swapDisplayLists() {
        if (this.pendingSwap) {
            this.pendingSwap = false;
            if (this.pendingList != null) {
                for (int i = 0; i < this.pendingList.size(); i++) {
                    RenderBinding renderItem = (RenderBinding) this.pendingList.get(i);
                    if (renderItem.item instanceof Bounds) {
                        Bounds region = (Bounds) renderItem.item;
                        if (region.shader != null) {
                            region.shader.incrementDepth();
                        }
                    }
                }
            }
            releaseActiveList();
            this.activeList = this.pendingList;
            this.pendingList = null;
        }
    }

    /**
     * Unlike syncProperties, this ignores a pending invalidateProperties request and forces
     * baseAlpha to 1 after the copy, so the staged alpha does not reach this draw. When children
     * changed, only the size from the active list is applied.
     */
    private void applyStagingProperties() {
        this.displayProperties.needsUpdate = false;
        if (this.stagingProperties.dirty) {
            this.displayProperties.copyFrom(this.stagingProperties);
            this.displayProperties.baseAlpha = 1.0f;
            if (!(this.activeList == null || !this.stagingProperties.dirtyChildren)) {
                this.displayProperties.setSizeOnly(this.activeList.getWidth(), this.activeList.getHeight());
                this.stagingProperties.dirtyChildren = false;
            }
            this.stagingProperties.dirty = false;
        }
    }

    /**
     * A pending invalidateProperties request is consumed here and becomes needsUpdate for this
     * draw only. Staged values are copied only when they are dirty. When children changed and a
     * list is active, size and transform are rebuilt from that list's width and height.
     */
    private void syncProperties() {
        this.displayProperties.needsUpdate = false;
        if (this.stagingProperties.clipToBounds) {
            this.stagingProperties.clipToBounds = false;
            this.displayProperties.needsUpdate = true;
        }
        if (this.stagingProperties.dirty) {
            this.displayProperties.copyFrom(this.stagingProperties);
            if (!(this.activeList == null || !this.stagingProperties.dirtyChildren)) {
                this.displayProperties.setSizeAndTransform(this.activeList.getWidth(), this.activeList.getHeight());
                this.stagingProperties.dirtyChildren = false;
            }
            this.stagingProperties.dirty = false;
        }
    }

    /**
     * Counts down each shader referenced by the active list, then recycles the list; activeList is
     * null afterwards.
     */
    private void releaseActiveList() {
        if (this.activeList != null) {
            for (int i = 0; i < this.activeList.size(); i++) {
                RenderBinding renderItem = (RenderBinding) this.activeList.get(i);
                if (renderItem.item instanceof Bounds) {
                    Bounds displayListRegion = (Bounds) renderItem.item;
                    if (displayListRegion.shader != null) {
                        displayListRegion.shader.decrementDepth();
                    }
                }
            }
            this.activeList.recycleSelf();
            this.activeList = null;
        }
    }

    public static RenderNode create(String name, GLView view) {
        return new RenderNode(name, view);
    }

    /**
     * A still-unswapped earlier recording is recycled at once, so only the newest one survives.
     * Its shaders were never counted up, so none are counted down.
     */
    private void setPendingList(DisplayList displayList) {
        this.pendingSwap = true;
        if (this.pendingList != null) {
            this.pendingList.recycleSelf();
        }
        this.pendingList = displayList;
    }

    /**
     * renderProperties only feeds prepare, and nothing is drawn unless the list is then visible
     * and drawable. A layer-enabled list draws against fresh root properties sized to the list,
     * inside its own RenderFrame, and that frame is handed to the renderer. Otherwise items draw
     * with this node's displayProperties, in list order after the optional z sort.
     */
    private void drawList(DisplayList displayList, RenderProperties renderProperties) {
        if (displayList != null) {
            displayList.prepare(renderProperties);
            if (displayList.isVisible() && displayList.isDrawable()) {
                if (getView() != null && (getView() instanceof GLViewGroup) && ((GLViewGroup) getView()).getRendererOrderStatus()) {
                    sortByZOrder(displayList);
                }
                RenderProperties rootProperties = displayList.isLayerEnabled() ? DisplayList.prepareRootProperties(displayList.getWidth(), displayList.getHeight()) : this.displayProperties;
                if (displayList.isLayerEnabled()) {
                    RenderFrame.beginFrame();
                }
                for (int i = 0; i < displayList.size(); i++) {
                    RenderBinding renderItem = (RenderBinding) displayList.get(i);
                    renderItem.renderer.draw(0, renderItem.item, rootProperties);
                }
                if (displayList.isLayerEnabled()) {
                    this.renderer.setRenderState(RenderFrame.popFrame());
                }
            }
        }
    }

    /**
     * Only Bounds items whose shader has a view take part. They are sorted by descending view z
     * and written back into the slots they came from, so every other item keeps its position.
     * Example: candidates at indices 1 and 3 with z 0 and 5 end with the z 5 item at index 1 and
     * the z 0 item at index 3. Collections.sort is stable, so equal z keep their order.
     */
    private void sortByZOrder(DisplayList displayList) {
        int i;
        for (i = 0; i < displayList.size(); i++) {
            RenderBinding renderItem = (RenderBinding) displayList.get(i);
            if (renderItem.item instanceof Bounds) {
                Bounds displayListRegion = (Bounds) renderItem.item;
                if (!(displayListRegion.shader == null || displayListRegion.shader.getView() == null)) {
                    DrawEntry obtain = DrawEntry.obtain();
                    obtain.list = renderItem;
                    obtain.zOrder = displayListRegion.shader.getView().getOrderZ();
                    pendingEntries.add(obtain);
                    pendingIndices.add(Integer.valueOf(i));
                }
            }
        }
        Collections.sort(pendingEntries, zOrderComparator);
        for (i = 0; i < pendingIndices.size(); i++) {
            int intValue = ((Integer) pendingIndices.get(i)).intValue();
            DrawEntry drawEntry = (DrawEntry) pendingEntries.get(i);
            displayList.set(intValue, drawEntry.list);
            DrawEntry.recycle(drawEntry);
        }
        pendingEntries.clear();
        pendingIndices.clear();
    }

    /**
     * Same path as drawList, except needsUpdate is set to true on whichever root properties are
     * used. That includes this node's own displayProperties when the list has no layer.
     */
    private void drawListForced(DisplayList displayList, RenderProperties renderProperties) {
        if (displayList != null) {
            displayList.prepare(renderProperties);
            if (displayList.isVisible() && displayList.isDrawable()) {
                if (getView() != null && (getView() instanceof GLViewGroup) && ((GLViewGroup) getView()).getRendererOrderStatus()) {
                    sortByZOrder(displayList);
                }
                RenderProperties rootProperties = displayList.isLayerEnabled() ? DisplayList.prepareRootProperties(displayList.getWidth(), displayList.getHeight()) : this.displayProperties;
                rootProperties.needsUpdate = true;
                if (displayList.isLayerEnabled()) {
                    RenderFrame.beginFrame();
                }
                for (int i = 0; i < displayList.size(); i++) {
                    RenderBinding renderItem = (RenderBinding) displayList.get(i);
                    renderItem.renderer.draw(0, renderItem.item, rootProperties);
                }
                if (displayList.isLayerEnabled()) {
                    this.renderer.setRenderState(RenderFrame.popFrame());
                }
            }
        }
    }

    public float getScaleY() {
        return this.stagingProperties.scale.y;
    }

    public float getScaleZ() {
        return this.stagingProperties.scale.z;
    }

    public float getLeft() {
        return this.stagingProperties.bounds.left;
    }

    public float getTop() {
        return this.stagingProperties.bounds.top;
    }

    public float getRight() {
        return this.stagingProperties.bounds.right;
    }

    public float getBottom() {
        return this.stagingProperties.bounds.bottom;
    }

    public float getPivotX() {
        return this.stagingProperties.pivot.x;
    }

    public float getPivotY() {
        return this.stagingProperties.pivot.y;
    }

    public float getPivotZ() {
        return this.stagingProperties.pivot.z;
    }

    /**
     * Reports the staged pivot flag that setPivotX, setPivotY and setPivotZ turn on. getMatrix
     * uses it to choose the explicit pivot over the centre of the bounds.
     */
    public boolean hasPropertyChanges() {
        return this.stagingProperties.isPivotEnabled();
    }

    public float getDefaultCameraDistance() {
        return 0.0f;
    }

    public boolean isAlive() {
        return true;
    }

    public void onRecordingDone() {
    }

    public int getDefaultLayerType() {
        return 0;
    }

    public boolean isZOrderEnabled() {
        return this.zOrderEnabled;
    }

    public boolean hasOverlappingChildren() {
        return false;
    }

    public boolean hasDisplayList() {
        return true;
    }

    /**
     * Marks the staged properties dirty, so the next draw copies them even if no setter ran. The
     * returned canvas must be handed back to endRecording.
     */
    public HardwareCanvas beginRecording(int width, int height) {
        HardwareCanvas obtain = GLES20RecordingCanvas.obtain(this);
        this.stagingProperties.dirty = true;
        ((GLES20RecordingCanvas) obtain).setViewport(width, height);
        obtain.onPreDraw(null);
        return obtain;
    }

    /**
     * Afterwards both property objects, the matrix and the view are null, so most setters, getters
     * and getMatrix on this node throw NullPointerException. The renderer's cache and blur effect
     * are released, and the renderer's owner is cleared.
     */
    public void reset() {
        this.recordingDepth = 0;
        if (this.displayProperties != null) {
            this.displayProperties.reset();
            this.displayProperties = null;
        }
        if (this.stagingProperties != null) {
            this.stagingProperties.reset();
            this.stagingProperties = null;
        }
        this.renderer.release();
        this.name = "";
        this.view = null;
        if (this.activeList != null) {
            this.activeList.recycleSelf();
            this.activeList = null;
        }
        if (this.pendingList != null) {
            this.pendingList.recycleSelf();
            this.pendingList = null;
        }
        this.matrix = null;
    }

    /**
     * The value is stored as given, while getTranslationZ returns its negation, so setting 4 reads
     * back as -4.
     */
    public void setTranslationZ(float value) {
        this.stagingProperties.translation.z = value;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
    }

    /**
     * Rebuilds only when a transform setter ran since the last build; otherwise it copies the
     * cached matrix. The steps run in this order: translate, move to the pivot, rotate, scale,
     * then move back; y values are negated. Without explicit pivots the pivot is the centre, so
     * bounds 0,0,100,50 give pivot 50,25 and z pivot 0. The z pivot is scaled first and divided
     * back afterwards, so a pivot z of 10 with scale z 2 moves 20, then -10. A scale z of 0 makes
     * that division non-finite.
     */
    public void getMatrix(Matrix matrix) {
        if (this.propertiesDirty) {
            float width = getRight() - getLeft();
            float height = getBottom() - getTop();
            float pivotX;
            if (hasPropertyChanges()) {
                pivotX = getPivotX();
            } else {
                pivotX = width / 2.0f;
            }
            float pivotY;
            if (hasPropertyChanges()) {
                pivotY = getPivotY();
            } else {
                pivotY = height / 2.0f;
            }
            float pivotZ = (hasPropertyChanges() ? this.stagingProperties.pivot.z : 0.0f) * this.stagingProperties.scale.z;
            android.opengl.Matrix.setIdentityM(tmpMatrix, 0);
            MatrixUtils.translate(tmpMatrix, this.stagingProperties.translation.x, -this.stagingProperties.translation.y, this.stagingProperties.translation.z);
            MatrixUtils.translate(tmpMatrix, pivotX, -pivotY, pivotZ);
            MatrixUtils.rotate(tmpMatrix, tmpRotation, this.stagingProperties.rotationVec);
            MatrixUtils.scale(tmpMatrix, this.stagingProperties.scale.x, this.stagingProperties.scale.y, this.stagingProperties.scale.z);
            MatrixUtils.translate(tmpMatrix, -pivotX, pivotY, -pivotZ / this.stagingProperties.scale.z);
            MatrixUtils.toMatrix(tmpMatrix, this.matrix);
            this.propertiesDirty = false;
        }
        matrix.set(this.matrix);
    }

    /**
     * The swap must come first so that syncProperties sizes against the newly recorded list, and
     * then the active list is drawn.
     */
    public void drawDisplayList(RenderProperties renderProperties) {
        swapDisplayLists();
        syncProperties();
        drawList(this.activeList, renderProperties);
    }

    /**
     * Only a canvas from beginRecording is accepted. The canvas is recycled here, so the caller
     * must not use it again. Marking the renderer dirty makes needsRedraw true, so the cached
     * texture is rendered again.
     */
    public void endRecording(HardwareCanvas hardwareCanvas) {
        if (hardwareCanvas instanceof GLES20RecordingCanvas) {
            GLES20RecordingCanvas recordingCanvas = (GLES20RecordingCanvas) hardwareCanvas;
            recordingCanvas.onPostDraw();
            setPendingList(recordingCanvas.finishRecording());
            this.renderer.markDirty();
            recordingCanvas.recycle();
            this.hasRecorded = true;
            return;
        }
        throw new IllegalArgumentException("Passed an invalid canvas to end!");
    }

    public void setDrawCallback(HardwareDrawCallback hardwareDrawCallback) {
        this.stagingProperties.drawCallback = hardwareDrawCallback;
        this.stagingProperties.invalidate();
    }

    /**
     * Writes the offscreen flag, which isClipToBounds reads. The separate clipToBounds field is
     * the one-shot request that invalidateProperties sets.
     */
    public void setClipToBounds(boolean enabled) {
        this.stagingProperties.offscreen = enabled;
        this.stagingProperties.invalidate();
    }

    /**
     * Returns false and leaves the staged properties clean when the type is unchanged. Type 2
     * makes NodeRenderer.needsOffscreen true.
     */
    public boolean setLayerType(int layerType) {
        if (this.stagingProperties.overlayMode != layerType) {
            this.stagingProperties.overlayMode = layerType;
            this.stagingProperties.invalidate();
            return true;
        }
        return false;
    }

    /**
     * Unlike the other setters, this checks for a null staging object and reports the released
     * flag. The flag is true after finalize and false after reset.
     */
    public boolean setLeftTopRightBottom(int left, int top, int right, int bottom) {
        if (this.stagingProperties == null) {
            throw new RuntimeException("RenderNode StagingProperties is null :" + this.released);
        }
        this.stagingProperties.bounds.left = (float) left;
        this.stagingProperties.bounds.top = (float) top;
        this.stagingProperties.bounds.right = (float) right;
        this.stagingProperties.bounds.bottom = (float) bottom;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public boolean setPaint(Paint paint) {
        return true;
    }

    public boolean setClipBounds(Rect rect) {
        return true;
    }

    public boolean setLightCenter(boolean enabled, float x, float y, float z) {
        return true;
    }

    public String getName() {
        return this.name;
    }

    public void setTranslationX(float value) {
        this.stagingProperties.translation.x = value;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
    }

    public void getInverseMatrix(Matrix matrix) {
        getMatrix(matrix);
        matrix.invert(matrix);
    }

    /**
     * Syncs through applyStagingProperties, which skips clip requests and forces baseAlpha to 1,
     * then draws with needsUpdate forced on.
     */
    public void drawDisplayListInPlace(RenderProperties renderProperties) {
        swapDisplayLists();
        applyStagingProperties();
        drawListForced(this.activeList, renderProperties);
    }

    public boolean setLeft(int left) {
        this.stagingProperties.bounds.left = (float) left;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public boolean setZOrderEnabled(boolean enabled) {
        this.zOrderEnabled = enabled;
        return true;
    }

    public NodeRenderer getRenderer() {
        return this.renderer;
    }

    public void setTranslationY(float value) {
        this.stagingProperties.translation.y = value;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
    }

    public boolean setTop(int top) {
        this.stagingProperties.bounds.top = (float) top;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    /**
     * Stores a 16-float copy of the matrix, or null to clear it. propertiesDirty is not set, so
     * the cached result from getMatrix is not rebuilt by this call.
     */
    public boolean setAnimationMatrix(Matrix matrix) {
        this.stagingProperties.savedTransform = matrix == null ? null : MatrixUtils.toFloatArray(matrix, new float[16]);
        this.stagingProperties.invalidate();
        this.stagingProperties.invalidateAll();
        return true;
    }

    public boolean setOutlineEnabled(boolean enabled) {
        return true;
    }

    public GLView getView() {
        return this.view;
    }

    public void setRotationX(float value) {
        this.stagingProperties.rotationVec.x = value;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
    }

    public boolean setRight(int right) {
        this.stagingProperties.bounds.right = (float) right;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public boolean setInverseMatrix(Matrix matrix) {
        return true;
    }

    public boolean setClipChildren(boolean enabled) {
        return true;
    }

    /**
     * Passes the trim to every shader in the active list. When a newer recording is waiting, the
     * active list is released now; the next swap then finds it already null.
     */
    public final void trimMemory() {
        if (this.activeList != null) {
            for (int i = 0; i < this.activeList.size(); i++) {
                RenderBinding renderItem = (RenderBinding) this.activeList.get(i);
                if (renderItem.item instanceof Bounds) {
                    Bounds displayListRegion = (Bounds) renderItem.item;
                    if (displayListRegion.shader != null) {
                        displayListRegion.shader.trimMemory();
                    }
                }
            }
            if (this.pendingSwap) {
                releaseActiveList();
            }
        }
    }

    public void setRotationY(float value) {
        this.stagingProperties.rotationVec.y = value;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
    }

    public boolean setBottom(int bottom) {
        this.stagingProperties.bounds.bottom = (float) bottom;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public boolean setAnimationOpaque(boolean enabled) {
        return true;
    }

    public DisplayList getActiveList() {
        return this.activeList;
    }

    /**
     * Stored as elevation. Any nonzero value makes NodeRenderer need offscreen drawing and draw
     * through the blur effect, with this value as the blur progress.
     */
    public void setLayerAlpha(float value) {
        this.stagingProperties.elevation = value;
        this.stagingProperties.invalidate();
    }

    public boolean offsetLeftAndRight(int offset) {
        this.stagingProperties.bounds.left += (float) offset;
        this.stagingProperties.bounds.right += (float) offset;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public boolean setProjected(boolean enabled) {
        return true;
    }

    /**
     * Hands both lists to queueForRelease instead of recycling them here, and resets and drops
     * both property objects. released marks the node for the error raised by
     * setLeftTopRightBottom.
     */
    @Override
    protected void finalize() {
        this.released = true;
        if (this.activeList != null) {
            this.activeList.queueForRelease();
            this.activeList = null;
        }
        if (this.pendingList != null) {
            this.pendingList.queueForRelease();
            this.pendingList = null;
        }
        if (this.stagingProperties != null) {
            this.stagingProperties.reset();
            this.stagingProperties = null;
        }
        if (this.displayProperties != null) {
            this.displayProperties.reset();
            this.displayProperties = null;
        }
    }

    public DisplayList getPendingList() {
        return this.pendingList;
    }

    /**
     * Clamps only above 1, so 1.5 is stored as 1 while negative values are stored unchanged.
     */
    public boolean setAlpha(float alpha) {
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        this.stagingProperties.baseAlpha = alpha;
        this.stagingProperties.invalidate();
        return true;
    }

    public boolean offsetTopAndBottom(int offset) {
        this.stagingProperties.bounds.top += (float) offset;
        this.stagingProperties.bounds.bottom += (float) offset;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public RenderProperties getDisplayProperties() {
        return this.displayProperties;
    }

    public boolean setRotationZ(float value) {
        this.stagingProperties.rotationVec.z = value;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public RenderProperties getStagingProperties() {
        return this.stagingProperties;
    }

    /**
     * Stored in translationZ, which is separate from translation.z written by setTranslationZ and
     * does not affect getMatrix.
     */
    public boolean setCameraDistance(float distance) {
        this.stagingProperties.translationZ = distance;
        this.stagingProperties.invalidate();
        return true;
    }

    /**
     * Runs a full draw pass with null render properties. Any pending list is therefore swapped in
     * and the staged properties are synced before the draw.
     */
    public void clearList() {
        drawDisplayList((RenderProperties) null);
    }

    public boolean setScaleX(float value) {
        this.stagingProperties.scale.x = value;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public float getLayerAlpha() {
        return this.stagingProperties.elevation;
    }

    public boolean setScaleY(float value) {
        this.stagingProperties.scale.y = value;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public boolean isClipToBounds() {
        return this.stagingProperties.offscreen;
    }

    public boolean setScaleZ(float value) {
        this.stagingProperties.scale.z = value;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    /**
     * Queues a null list, so the next swap releases the active list and leaves nothing to draw.
     * Does nothing unless a recording has finished since the last release.
     */
    public void releaseRecordedList() {
        if (this.hasRecorded) {
            setPendingList(null);
            this.hasRecorded = false;
        }
    }

    public boolean setPivotX(float value) {
        this.stagingProperties.pivot.x = value;
        this.stagingProperties.pivotEnabled = true;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    public boolean isRecorded() {
        return this.hasRecorded;
    }

    public boolean setPivotY(float value) {
        this.stagingProperties.pivot.y = value;
        this.stagingProperties.pivotEnabled = true;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    /**
     * Checks only staged translation, rotation and scale. Pivot and the animation matrix are not
     * considered.
     */
    public boolean isIdentity() {
        return this.stagingProperties.translation.x == 0.0f && this.stagingProperties.translation.y == 0.0f && this.stagingProperties.translation.z == 0.0f && this.stagingProperties.rotationVec.x == 0.0f && this.stagingProperties.rotationVec.y == 0.0f && this.stagingProperties.rotationVec.z == 0.0f && this.stagingProperties.scale.x == 1.0f && this.stagingProperties.scale.y == 1.0f && this.stagingProperties.scale.z == 1.0f;
    }

    public boolean setPivotZ(float value) {
        this.stagingProperties.pivot.z = value;
        this.stagingProperties.pivotEnabled = true;
        this.stagingProperties.invalidateAll();
        this.propertiesDirty = true;
        return true;
    }

    /**
     * Sets a one-shot request that the next syncProperties consumes, which marks the display
     * properties needsUpdate for that draw.
     */
    public void invalidateProperties() {
        this.stagingProperties.clipToBounds = true;
    }

    public boolean setElevation(float value) {
        return true;
    }

    public int getLayerType() {
        return this.stagingProperties.overlayMode;
    }

    public float getAlpha() {
        return this.stagingProperties.baseAlpha;
    }

    public float getRotationX() {
        return this.stagingProperties.rotationVec.x;
    }

    public float getRotationY() {
        return this.stagingProperties.rotationVec.y;
    }

    public float getCameraDistance() {
        return this.stagingProperties.translationZ;
    }

    public float getRotationZ() {
        return this.stagingProperties.rotationVec.z;
    }

    public float getTranslationZ() {
        return -this.stagingProperties.translation.z;
    }

    public float getTranslationX() {
        return this.stagingProperties.translation.x;
    }

    public float getTranslationY() {
        return this.stagingProperties.translation.y;
    }

    public float getScaleX() {
        return this.stagingProperties.scale.x;
    }
}
