package com.telbenex.launcher.theme;

import android.content.Context;
import android.view.MotionEvent;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;

/**
 * Vertical scroll container of the preview: a finger no child takes scrolls the content taller
 * than the screen, and goes on to the preview's touch handling (the theme's touches).
 */
public class ScrollableFrameLayout extends GLFrameLayout {

    private final PreviewActivity activity;
    private float lastY;

    public ScrollableFrameLayout(Context context, PreviewActivity activity) {
        super(context);
        this.activity = activity;
    }

    private int maxScrollY() {
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            bottom = Math.max(bottom, child.getTop() + child.getHeight());
        }
        return Math.max(0, bottom - getHeight());
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            int y = (int) (getScrollY() + lastY - event.getY());
            scrollTo(0, Math.max(0, Math.min(y, maxScrollY())));
            lastY = event.getY();
        }
        activity.onTouchEvent(event);
        return true;
    }
}
