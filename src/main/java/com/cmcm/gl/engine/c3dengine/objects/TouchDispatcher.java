/*
 * Acts as the scene root that takes Android touch events, feeds them to a GestureDetector and
 * passes them to the object hit by the touch through TouchGestureListener. It also merges repeated
 * invalidate() calls into one requestRender() per drawn frame.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;

public class TouchDispatcher extends SceneObject {

    private float downX;
    private float downY;
    private final int touchSlop;
    private final TouchGestureListener gestureListener;
    private final GestureDetector gestureDetector;
    private BaseEngine engine;
    private boolean invalidated = false;
    private boolean moved = false;

    public TouchDispatcher(BaseEngine engine) {
        this.engine = engine;
        touchSlop = ViewConfiguration.get(BaseEngine.getContext()).getScaledTouchSlop() - 100;
        this.gestureListener = new TouchGestureListener(this);
        this.gestureDetector = new GestureDetector(BaseEngine.getContext(), gestureListener);
    }

    @Override
    public void invalidate() {
        // The flag stops repeat render requests until dispatchDraw clears it at the start of the
        // next frame.
        if (!invalidated) {
            engine.requestRender();
            invalidated = true;
        }
    }

    @Override
    public void dispatchDraw() {
        // Clears the flag before drawing, so an invalidate made during this frame asks for one
        // more render.
        invalidated = false;
        super.dispatchDraw();
    }

    /**
     * On DOWN the start point is recorded. MOVE goes straight to the current target, since
     * onScroll always returns false. On UP, touch-up reaches the target only when the detector did
     * not handle the event as a tap or fling. CANCEL always sends touch-up.
     */
    public void handleTouch(MotionEvent mEvent) {
        boolean consumed = false;
        final int akt = mEvent.getAction();

        if (akt == MotionEvent.ACTION_DOWN) {
            downX = mEvent.getX();
            downY = mEvent.getY();
            moved = false;
        }

        if (akt == MotionEvent.ACTION_MOVE) {
            consumed = gestureListener.dispatchMove(mEvent);
            if (Math.abs(mEvent.getY() - downY) > touchSlop
                    || Math.abs(mEvent.getX() - downX) > touchSlop) {

                if (consumed && moved) {
                } else {
                }
            }
        }

        // Every event must pass through the detector, because its onDown callback is what picks
        // the target for the rest of the gesture.
        boolean isNeedHandlePickDown = gestureDetector.onTouchEvent(mEvent);
        if (akt == MotionEvent.ACTION_UP && !isNeedHandlePickDown) {
            consumed = gestureListener.dispatchTouchUp(mEvent);
        }

        boolean isTouchNotConsumed =
                (akt == MotionEvent.ACTION_CANCEL) ? !gestureListener.dispatchTouchUp(mEvent)
                        : !consumed;

        if (isTouchNotConsumed) {
            if (isNeedHandlePickDown) {

            } else {
            }
        }
    }
}
