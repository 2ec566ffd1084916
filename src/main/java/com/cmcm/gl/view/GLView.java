/*
 * Keeps a view's geometry, visibility, background, scroll and click listener, and turns each
 * change into a request that climbs the mParent chain. requestLayout and invalidate set flags on
 * the view and forward them, while setters of render-node properties only ask for a new frame. The
 * root measures and lays out from the top, and layout() clears mLayoutRequested and marks a new
 * recording when the size changes. updateViewTreeDisplayList records draw() into the render node
 * only when mRecordingNeeded is set or nothing is recorded yet; otherwise it lets children update
 * through dispatchGetDisplayList. A running Animation is sampled at the start of each update, and
 * touches reach onTouchEvent in the view's own coordinates.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.cmcm.gl.engine.render2.RenderNode;
import com.cmcm.gl.engine.texture.TextureLoader;

/**
 * A view drawn by the GL engine: android.view.View reduced to what the engine and the app use.
 * It measures and lays out like a View, records its drawing into its own RenderNode and keeps
 * translation, alpha and layer type on that node.
 */
public class GLView {

    /**
     * Called from onTouchEvent when ACTION_UP lands inside the view after a press whose moves
     * never left its bounds.
     */
    public interface OnClickListener {
        void onClick(GLView v);
    }

    public interface OnBuildBitmapCacheListener {
        void onBuildBitmapStart();

        void onBuildBitmap(Bitmap bitmap);

        void onBuildBitmapEnd();
    }

    /**
     * State shared by the views of one attached tree.
     */
    public static class AttachInfo {
        public IBinder mWindowToken;
        public long mDrawingTime;
        /**
         * A single observer per attached tree, because every attached view holds the same
         * AttachInfo; listeners added while a view was detached are merged into it on attachment.
         */
        final GLViewTreeObserver mTreeObserver = new GLViewTreeObserver();
    }

    private final Context mContext;
    /**
     * With NO_ID as the default, findViewById has to reject NO_ID itself, or an id-less view would
     * match its own id.
     */
    private int mId = View.NO_ID;
    private int mVisibility = View.VISIBLE;
    private GLViewGroup.LayoutParams mLayoutParams;
    /**
     * Either a GLViewGroup or the GLViewRootImpl; while it is null, requestLayout and invalidate
     * only set local flags.
     */
    GLViewParent mParent;
    /**
     * Non-null from dispatchAttachedToWindow until dispatchDetachedFromWindow.
     */
    AttachInfo mAttachInfo;
    /**
     * Position in the parent's coordinates, set by layout() and copied to the render node's
     * bounds.
     */
    int mLeft;
    int mTop;
    int mRight;
    int mBottom;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    /**
     * Content offset: draw() translates by its negative, and a group adds it when hit-testing and
     * offsetting touches for its children.
     */
    int mScrollX;
    int mScrollY;
    private Drawable mBackground;
    private OnClickListener mOnClickListener;
    private boolean mPressed;
    final RenderNode mRenderNode;
    /**
     * Starts true, so the first update always records.
     */
    boolean mRecordingNeeded = true;
    /**
     * Starts true, so the root's first traversal measures and lays out this view.
     */
    boolean mLayoutRequested = true;
    /**
     * Used only while detached; it is merged into the tree's observer and dropped on attachment.
     */
    private GLViewTreeObserver mFloatingTreeObserver;
    /**
     * Package access because GLViewGroup.isDrawn reads it; it is set to null once the animation
     * has no more frames.
     */
    Animation mAnimation;
    /**
     * Reused for every sample and cleared before each one.
     */
    private final Transformation mTransformation = new Transformation();
    private boolean mVerticalScrollBarEnabled = true;

    public GLView(Context context) {
        mContext = context;
        // getClass() is the runtime subclass, so each node is named after the concrete view type.
        mRenderNode = RenderNode.create(getClass().getSimpleName(), this);
    }

    public Context getContext() {
        return mContext;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public final GLView findViewById(int id) {
        if (id == View.NO_ID) {
            return null;
        }
        return findViewTraversal(id);
    }

    /**
     * Leaf case that matches only this view; GLViewGroup overrides it to search its children
     * depth-first.
     */
    GLView findViewTraversal(int id) {
        return id == mId ? this : null;
    }

    public int getVisibility() {
        return mVisibility;
    }

    public void setVisibility(int visibility) {
        if (mVisibility == visibility) {
            return;
        }
        // Only moving into or out of GONE changes the space the view takes. For example, INVISIBLE
        // to GONE compares false with true and asks for layout, while VISIBLE to INVISIBLE does
        // not.
        boolean layoutChanged = (mVisibility == View.GONE) != (visibility == View.GONE);
        mVisibility = visibility;
        if (layoutChanged) {
            requestLayout();
        }
        // a group draws only its visible children: it records again
        if (mParent instanceof GLView) {
            ((GLView) mParent).invalidate();
        } else {
            // A view whose parent is the root or null has no group to record it again, so it marks
            // its own recording.
            invalidate();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public GLViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public void setLayoutParams(GLViewGroup.LayoutParams params) {
        mLayoutParams = params;
        requestLayout();
    }

    public void requestLayout() {
        // The request climbs through every group to the root, which schedules a traversal;
        // layout() clears the flag again.
        mLayoutRequested = true;
        if (mParent != null) {
            mParent.requestLayout();
        }
    }

    /**
     * The view's drawing changed: it records again on the next traversal.
     */
    public void invalidate() {
        // Groups on the way up only forward invalidateChild without setting their own flag, so
        // only this view records again, and its ancestors reach it through dispatchGetDisplayList.
        mRecordingNeeded = true;
        if (mParent != null) {
            mParent.invalidateChild(this);
        }
    }

    /**
     * Only properties of the render node changed (translation, alpha, layer): a new frame, no recording.
     */
    public void invalidateViewProperty() {
        if (mParent != null) {
            mParent.invalidateChild(this);
        }
    }

    public int getScrollY() {
        return mScrollY;
    }

    public void scrollTo(int x, int y) {
        // Scroll is applied as a canvas translation inside draw(), so a change needs a new
        // recording, not just a node property.
        if (mScrollX != x || mScrollY != y) {
            mScrollX = x;
            mScrollY = y;
            invalidate();
        }
    }

    public void setBackground(Drawable background) {
        mBackground = background;
        // The background's intrinsic size feeds getSuggestedMinimumWidth and
        // getSuggestedMinimumHeight, which is why layout is requested as well as a new recording.
        requestLayout();
        invalidate();
    }

    public GLViewParent getParent() {
        return mParent;
    }

    /**
     * Called by GLViewGroup.addView and removeView and by the root's setView and detach.
     */
    void assignParent(GLViewParent parent) {
        mParent = parent;
    }

    /**
     * Adds each view's left and top plus its translation while climbing through GLView parents,
     * and subtracts each parent's scroll. For example, a child at left 10 with translationX 2 in a
     * group at left 100 that is scrolled by 30 gives 10+2-30+100 = 82 before the surface offset.
     */
    public void getLocationOnScreen(int[] location) {
        float x = 0;
        float y = 0;
        GLView view = this;
        GLViewParent parent;
        while (true) {
            x += view.mLeft + view.getTranslationX();
            y += view.mTop + view.getTranslationY();
            parent = view.mParent;
            if (!(parent instanceof GLView)) {
                break;
            }
            view = (GLView) parent;
            x -= view.mScrollX;
            y -= view.mScrollY;
        }
        // A chain that ends in a null parent gets no surface offset.
        if (parent instanceof GLViewRootImpl) {
            int[] origin = new int[2];
            ((GLViewRootImpl) parent).getSurfaceLocation(origin);
            x += origin[0];
            y += origin[1];
        }
        // Rounding happens once at the end, so fractional translations at several levels are not
        // truncated one by one.
        location[0] = Math.round(x);
        location[1] = Math.round(y);
    }

    /**
     * Translation lives only on the render node; hitTest and the group's touch offsets read it
     * through these getters.
     */
    public float getTranslationX() {
        return mRenderNode.getTranslationX();
    }

    public float getTranslationY() {
        return mRenderNode.getTranslationY();
    }

    public void setTranslationX(float translationX) {
        mRenderNode.setTranslationX(translationX);
        invalidateViewProperty();
    }

    public void setTranslationY(float translationY) {
        mRenderNode.setTranslationY(translationY);
        invalidateViewProperty();
    }

    public void startAnimation(Animation animation) {
        // START_ON_FIRST_FRAME makes the animation's clock start at its first getTransformation
        // call in applyLegacyAnimation, not at this call.
        animation.setStartTime(Animation.START_ON_FIRST_FRAME);
        mAnimation = animation;
        invalidateViewProperty();
    }

    public void setLayerType(int layerType, Paint paint) {
        // The node reports whether the type changed, so setting the same type again asks for no
        // frame.
        if (mRenderNode.setLayerType(layerType)) {
            invalidateViewProperty();
        }
    }

    /**
     * While detached, a private observer is created on demand, and dispatchAttachedToWindow moves
     * its listeners into the tree's observer so they still hear later layouts.
     */
    public GLViewTreeObserver getViewTreeObserver() {
        if (mAttachInfo != null) {
            return mAttachInfo.mTreeObserver;
        }
        if (mFloatingTreeObserver == null) {
            mFloatingTreeObserver = new GLViewTreeObserver();
        }
        return mFloatingTreeObserver;
    }

    public void setVerticalScrollBarEnabled(boolean enabled) {
        mVerticalScrollBarEnabled = enabled;
    }

    void dispatchAttachedToWindow(AttachInfo info) {
        mAttachInfo = info;
        if (mFloatingTreeObserver != null) {
            info.mTreeObserver.merge(mFloatingTreeObserver);
            // Dropped after the merge, so a view that is detached again starts a new, empty
            // floating observer.
            mFloatingTreeObserver = null;
        }
    }

    void dispatchDetachedFromWindow() {
        mAttachInfo = null;
        // A press does not survive detachment, so an ACTION_UP that arrives later cannot click.
        mPressed = false;
    }

    // ---- measure and layout

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // There is no caching: every call measures again through onMeasure.
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and the suggested minimum
        // only for UNSPECIFIED. For example, AT_MOST 300 gives 300 even with a 40-pixel
        // background.
        setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        mMeasuredWidth = measuredWidth;
        mMeasuredHeight = measuredHeight;
    }

    public final int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public final int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    protected int getSuggestedMinimumWidth() {
        // Drawables report -1 when they have no intrinsic size, and max clamps that to 0.
        return mBackground == null ? 0 : Math.max(mBackground.getIntrinsicWidth(), 0);
    }

    protected int getSuggestedMinimumHeight() {
        return mBackground == null ? 0 : Math.max(mBackground.getIntrinsicHeight(), 0);
    }

    public void layout(int left, int top, int right, int bottom) {
        boolean changed = mLeft != left || mTop != top || mRight != right || mBottom != bottom;
        if (changed) {
            // The recording is in local coordinates, so only a size change needs a new one. For
            // example, moving from 0,0,100,50 to 20,0,120,50 keeps 100x50 and only updates the
            // node's bounds.
            boolean sizeChanged = (right - left) != (mRight - mLeft) || (bottom - top) != (mBottom - mTop);
            mLeft = left;
            mTop = top;
            mRight = right;
            mBottom = bottom;
            mRenderNode.setLeftTopRightBottom(left, top, right, bottom);
            if (sizeChanged) {
                mRecordingNeeded = true;
            }
        }
        // onLayout runs even when this view's bounds did not change, so a group still places
        // children whose own sizes changed.
        onLayout(changed, left, top, right, bottom);
        // Cleared after onLayout, so a subclass's onLayout still sees the request.
        mLayoutRequested = false;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public final int getLeft() {
        return mLeft;
    }

    public final int getTop() {
        return mTop;
    }

    /**
     * Taken from the laid-out bounds, not the measured size.
     */
    public final int getWidth() {
        return mRight - mLeft;
    }

    public final int getHeight() {
        return mBottom - mTop;
    }

    // ---- drawing

    /**
     * Records the view into its RenderNode when its drawing changed, else refreshes its children's.
     */
    public RenderNode updateViewTreeDisplayList() {
        // Sampled before recording, so this update's alpha and matrix reach the node in the same
        // pass.
        if (mAnimation != null) {
            applyLegacyAnimation();
        }
        if (mRecordingNeeded || !mRenderNode.isRecorded()) {
            // Cleared before drawing, so an invalidate() raised during draw sets it again for the
            // next frame.
            mRecordingNeeded = false;
            HardwareCanvas canvas = mRenderNode.beginRecording(getWidth(), getHeight());
            try {
                // A non-visible view still records, but records nothing, so a group that draws an
                // animating INVISIBLE child gets an empty node.
                if (mVisibility == View.VISIBLE) {
                    draw(canvas);
                }
            } finally {
                // endRecording runs even when draw throws, so the canvas is always handed back to
                // the node.
                mRenderNode.endRecording(canvas);
            }
        } else {
            // This view's drawing is unchanged, but a descendant may have invalidated; groups walk
            // their children here.
            dispatchGetDisplayList();
        }
        return mRenderNode;
    }

    void dispatchGetDisplayList() {
    }

    void draw(Canvas canvas) {
        if (mBackground != null) {
            // The background is drawn before the scroll translation, so it stays fixed while the
            // content scrolls.
            mBackground.setBounds(0, 0, getWidth(), getHeight());
            mBackground.draw(canvas);
        }
        // Save and restore keep the scroll translation from leaking into whatever the caller draws
        // next on the canvas.
        int saveCount = canvas.save();
        canvas.translate(-mScrollX, -mScrollY);
        onDraw(canvas);
        dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    protected void onDraw(Canvas canvas) {
    }

    void dispatchDraw(Canvas canvas) {
    }

    public float getOrderZ() {
        // getRendererOrderStatus in the parent group reads this to decide whether children are
        // drawn by z order.
        return mRenderNode.getTranslationZ();
    }

    /**
     * A texture of the view's own offscreen layer: the view is drawn through a frame buffer from now on.
     */
    public TextureLoader buildDrawingTexture() {
        // Set directly on the node, without the invalidateViewProperty call that setLayerType
        // makes.
        mRenderNode.setLayerType(View.LAYER_TYPE_HARDWARE);
        return new TextureLoader(mRenderNode);
    }

    // the legacy Animation's transformation goes to the render node's alpha and animation matrix
    private void applyLegacyAnimation() {
        Animation animation = mAnimation;
        if (!animation.isInitialized()) {
            // A view without a GLView parent uses its own size as the parent size for relative
            // animation values.
            GLView parent = mParent instanceof GLView ? (GLView) mParent : this;
            animation.initialize(getWidth(), getHeight(), parent.getWidth(), parent.getHeight());
        }
        // Resets the transformation to an identity matrix and alpha 1 before sampling.
        mTransformation.clear();
        boolean more = animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
        // With fillAfter, the last sampled frame stays applied after the end; otherwise the node
        // returns to alpha 1 and no matrix.
        if (more || animation.getFillAfter()) {
            mRenderNode.setAlpha(mTransformation.getAlpha());
            Matrix matrix = mTransformation.getMatrix();
            if (matrix.isIdentity()) {
                mRenderNode.setAnimationMatrix(null);
            } else {
                // the node's space has y up
                float[] v = new float[9];
                matrix.getValues(v);
                // Skew terms and the y translation change sign, while scale and the x translation
                // keep theirs; for example, a translate of (5, 8) becomes (5, -8).
                v[Matrix.MSKEW_X] = -v[Matrix.MSKEW_X];
                v[Matrix.MSKEW_Y] = -v[Matrix.MSKEW_Y];
                v[Matrix.MTRANS_Y] = -v[Matrix.MTRANS_Y];
                Matrix flipped = new Matrix();
                flipped.setValues(v);
                mRenderNode.setAnimationMatrix(flipped);
            }
        } else {
            mRenderNode.setAlpha(1.0f);
            mRenderNode.setAnimationMatrix(null);
        }
        // While frames remain, each update asks for the next frame; after the last one the
        // animation is dropped, so isDrawn no longer draws a non-visible child.
        if (more) {
            invalidateViewProperty();
        } else {
            mAnimation = null;
        }
    }

    // ---- touch

    public boolean dispatchTouchEvent(MotionEvent event) {
        return onTouchEvent(event);
    }

    /**
     * x and y are in the parent's content coordinates, because the group has already added its
     * scroll. For example, left 10, width 50 and translationX 5 accept x from 15 up to, but not
     * including, 65.
     */
    boolean hitTest(float x, float y) {
        float left = mLeft + getTranslationX();
        float top = mTop + getTranslationY();
        return x >= left && x < left + getWidth() && y >= top && y < top + getHeight();
    }

    protected boolean onTouchEvent(MotionEvent event) {
        if (mOnClickListener == null) {
            // Declining ACTION_DOWN lets the group try the next lower child.
            return false;
        }
        // The event is already local, because the group offsets it into this view's coordinates.
        boolean inside = event.getX() >= 0 && event.getX() < getWidth()
                && event.getY() >= 0 && event.getY() < getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a move leaves the bounds the press stays cleared, so coming back inside and
                // lifting does not click.
                if (!inside) {
                    mPressed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPressed && inside) {
                    mPressed = false;
                    mOnClickListener.onClick(this);
                }
                mPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                break;
            default:
                break;
        }
        // Returning true for every action keeps this view as the group's touch target for the rest
        // of the gesture.
        return true;
    }
}
