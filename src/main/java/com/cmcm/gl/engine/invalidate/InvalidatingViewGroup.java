/*
 * A ViewGroup that draws nothing through normal dispatch and does no measuring or layout. It
 * routes its invalidate overloads, child invalidations, layout requests and touch-intercept
 * requests to the InvalidateCallback given at construction.
 */
package com.cmcm.gl.engine.invalidate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class InvalidatingViewGroup extends ViewGroup {

    /**
     * Receives every forwarded request. Only requestLayout checks it for null, so the other
     * overrides need a non-null callback.
     */
    private InvalidateCallback invalidateManager;
    private Canvas canvas;

    public InvalidatingViewGroup(Context context, InvalidateCallback invalidateManager) {
        super(context);
        this.invalidateManager = invalidateManager;
        canvas = new Canvas();
    }

    /**
     * Left empty, so children are not drawn through the standard dispatch path.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = false;
        try {
            // An exception from drawing a child is swallowed, and false is returned, meaning no
            // further invalidation is requested.
            result = super.drawChild(canvas, child, drawingTime);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void invalidate() {
        invalidateManager.invalidateView();
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        invalidateManager.invalidateView(l, t, r, b);
    }

    @Override
    public void invalidate(Rect dirty) {
        invalidateManager.invalidateView(dirty);
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // The dirty rect is logged first and then forwarded as an invalidation.
        invalidateManager.logInvalidateChildInParent(dirty);
        invalidateManager.invalidateView(dirty);
        // Returning null stops the walk up the parent chain, so only the callback handles this
        // child invalidation.
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        invalidateManager.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void requestLayout() {
        if (invalidateManager != null)
            invalidateManager.requestLayout();
    }
}
