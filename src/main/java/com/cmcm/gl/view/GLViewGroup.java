/*
 * Holds an ordered child list and acts as each child's GLViewParent, forwarding layout and frame
 * requests to its own parent. Adding or removing a child sets its params and parent, mirrors this
 * group's attach state onto it, then asks for layout and a new recording. During recording,
 * dispatchDraw places each drawn child's render node on this group's canvas; when the group itself
 * needs no recording, dispatchGetDisplayList only lets the children update. On ACTION_DOWN the
 * topmost visible child that is hit and accepts the event becomes the target and gets the rest of
 * the gesture, unless onInterceptTouchEvent takes it over with a cancel. Subclasses supply
 * onLayout.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A GL view holding children: layout-params plumbing, drawing of the children's render nodes
 * and touch dispatch to the child under the finger.
 */
public abstract class GLViewGroup extends GLView implements GLViewParent {

    public static class LayoutParams {
        /**
         * Same values as ViewGroup's MATCH_PARENT and WRAP_CONTENT, which getChildMeasureSpec in
         * measureChildWithMargins relies on.
         */
        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;
        public int width;
        public int height;

        public LayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class MarginLayoutParams extends LayoutParams {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        public MarginLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * List order is drawing order, so later children are drawn on top and are tried first for
     * touches.
     */
    private final ArrayList<GLView> mChildren = new ArrayList<GLView>();
    /**
     * The child that accepted ACTION_DOWN; it is cleared on up or cancel, on interception, on the
     * child's removal and on detachment.
     */
    private GLView mTouchTarget;

    public GLViewGroup(Context context) {
        super(context);
    }

    public void addView(GLView child) {
        LayoutParams params = child.getLayoutParams();
        // Params already set on the child take precedence over the group's defaults.
        addView(child, params != null ? params : generateDefaultLayoutParams());
    }

    public void addView(GLView child, LayoutParams params) {
        // Subclasses can narrow checkLayoutParams and convert in generateLayoutParams; by default
        // any non-null params pass.
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        child.setLayoutParams(params);
        mChildren.add(child);
        child.assignParent(this);
        // A detached group attaches the child later, when the group itself is attached.
        if (mAttachInfo != null) {
            child.dispatchAttachedToWindow(mAttachInfo);
        }
        requestLayout();
        invalidate();
    }

    public void removeView(GLView child) {
        if (mChildren.remove(child)) {
            // Prevents the remaining events of a gesture from going to a removed child.
            if (mTouchTarget == child) {
                mTouchTarget = null;
            }
            if (child.mAttachInfo != null) {
                child.dispatchDetachedFromWindow();
            }
            child.assignParent(null);
            requestLayout();
            invalidate();
        }
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public GLView getChildAt(int index) {
        return mChildren.get(index);
    }

    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    protected boolean checkLayoutParams(LayoutParams params) {
        return params != null;
    }

    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return params;
    }

    /**
     * Margins count as used space, so the child's spec shrinks by them. For example, a parent spec
     * of EXACTLY 300 with widthUsed 0, margins of 10 and 10 and MATCH_PARENT gives the child
     * EXACTLY 280.
     */
    protected void measureChildWithMargins(GLView child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        LayoutParams lp = child.getLayoutParams();
        int horizontal = widthUsed;
        int vertical = heightUsed;
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            horizontal += mlp.leftMargin + mlp.rightMargin;
            vertical += mlp.topMargin + mlp.bottomMargin;
        }
        child.measure(ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, horizontal, lp.width),
                ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, vertical, lp.height));
    }

    @Override
    protected abstract void onLayout(boolean changed, int left, int top, int right, int bottom);

    /**
     * True when a child stands out of the plane: the render node then draws children by z order.
     */
    public boolean getRendererOrderStatus() {
        // A single child with nonzero z is enough to return true.
        for (int i = 0; i < mChildren.size(); i++) {
            if (mChildren.get(i).getOrderZ() != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateChild(GLView child) {
        // Forwards this group rather than the child: the group's recording stays valid and only
        // the invalidated child records again, reached through dispatchGetDisplayList.
        if (mParent != null) {
            mParent.invalidateChild(this);
        }
    }

    @Override
    GLView findViewTraversal(int id) {
        if (id == getId()) {
            return this;
        }
        for (int i = 0; i < mChildren.size(); i++) {
            GLView found = mChildren.get(i).findViewTraversal(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    void dispatchAttachedToWindow(AttachInfo info) {
        // Attaches the group before its children; detachment below runs in the reverse order.
        super.dispatchAttachedToWindow(info);
        for (int i = 0; i < mChildren.size(); i++) {
            mChildren.get(i).dispatchAttachedToWindow(info);
        }
    }

    @Override
    void dispatchDetachedFromWindow() {
        for (int i = 0; i < mChildren.size(); i++) {
            mChildren.get(i).dispatchDetachedFromWindow();
        }
        mTouchTarget = null;
        super.dispatchDetachedFromWindow();
    }

    private static boolean isDrawn(GLView child) {
        // An animating child is drawn even when it is not visible, so an exit animation can
        // finish.
        return child.getVisibility() == View.VISIBLE || child.mAnimation != null;
    }

    @Override
    void dispatchDraw(Canvas canvas) {
        // draw() reaches this with the canvas that updateViewTreeDisplayList took from
        // beginRecording.
        HardwareCanvas hardwareCanvas = (HardwareCanvas) canvas;
        for (int i = 0; i < mChildren.size(); i++) {
            GLView child = mChildren.get(i);
            if (isDrawn(child)) {
                // Each child updates its own node first, so a child records again within this
                // group's recording pass.
                hardwareCanvas.drawRenderNode(child.updateViewTreeDisplayList());
            }
        }
    }

    @Override
    void dispatchGetDisplayList() {
        for (int i = 0; i < mChildren.size(); i++) {
            GLView child = mChildren.get(i);
            if (isDrawn(child)) {
                child.updateViewTreeDisplayList();
            }
        }
    }

    // ---- touch

    protected boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    // the event in the child's coordinates
    private boolean dispatchToChild(MotionEvent event, GLView child) {
        // Adds this group's scroll and subtracts the child's position and translation. For
        // example, scroll 30 and child left 100 map x 150 to 80.
        float dx = mScrollX - child.mLeft - child.getTranslationX();
        float dy = mScrollY - child.mTop - child.getTranslationY();
        event.offsetLocation(dx, dy);
        boolean handled = child.dispatchTouchEvent(event);
        // Undoes the offset, so the same event can be offered to the next child or to super.
        event.offsetLocation(-dx, -dy);
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture drops any target left from the previous one.
            mTouchTarget = null;
            if (!onInterceptTouchEvent(event)) {
                float x = event.getX() + mScrollX;
                float y = event.getY() + mScrollY;
                // the topmost visible child under the finger takes the gesture
                for (int i = mChildren.size() - 1; i >= 0; i--) {
                    GLView child = mChildren.get(i);
                    if (child.getVisibility() != View.VISIBLE || !child.hitTest(x, y)) {
                        continue;
                    }
                    // A child that returns false is passed over, and the next lower child is
                    // tried.
                    if (dispatchToChild(event, child)) {
                        mTouchTarget = child;
                        return true;
                    }
                }
            }
        } else if (mTouchTarget != null) {
            GLView target = mTouchTarget;
            // The child gets a cancel copy, and because the target is cleared, later events of the
            // gesture fall to this group's own onTouchEvent.
            if (onInterceptTouchEvent(event)) {
                mTouchTarget = null;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                dispatchToChild(cancel, target);
                cancel.recycle();
                return true;
            }
            // The target is cleared before the final event is dispatched, so the next ACTION_DOWN
            // starts fresh.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchTarget = null;
            }
            return dispatchToChild(event, target);
        }
        // Reached when no child took ACTION_DOWN, when it was intercepted, or for later events
        // with no target: the group then handles the touch as a plain view.
        return super.dispatchTouchEvent(event);
    }
}
