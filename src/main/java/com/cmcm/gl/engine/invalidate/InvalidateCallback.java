/*
 * Callbacks through which a view group hands off redraw, layout, touch-intercept and dirty-rect
 * logging requests instead of handling them itself.
 */
package com.cmcm.gl.engine.invalidate;

import android.graphics.Rect;

public interface InvalidateCallback {
    void invalidateView();

    void invalidateView(int left, int top, int width, int height);

    void invalidateView(Rect invalidateRect);

    void requestLayout();

    void requestDisallowInterceptTouchEvent(boolean disallow);

    void logInvalidateChildInParent(Rect dirtyRect);
}
