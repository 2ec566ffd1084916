/*
 * Receives GestureDetector callbacks for TouchDispatcher. onDown hit-tests the touch point through
 * the owner and keeps the result as the target. Move, up, fling and single-tap events then go to
 * that target's mouse listener, and each returns false when nothing was hit.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import android.view.GestureDetector;
import android.view.MotionEvent;
import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;

class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

    public SceneObject target = null;

    public MotionEvent lastDownEvent;

    final TouchDispatcher owner;

    TouchGestureListener(TouchDispatcher owner) {
        this.owner = owner;
    }

    public boolean dispatchTouchUp(MotionEvent mEvent) {
        if (target != null) {
            return target.getMouseEventListener().onTouchUp(mEvent);
        }

        return false;
    }

    public boolean dispatchMove(MotionEvent e) {
        if (target != null) {
            return target.getMouseEventListener().onMove(lastDownEvent, e);
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Keeps a copy of the down event, because the framework may reuse the original. The copy
        // is passed as the start event to every later onMove.
        lastDownEvent = MotionEvent.obtain(e);
        float[] hitPos = BitmapResourceLoader.getTouchPoint(e);
        // The target is replaced on every down, including with null, so a new gesture never
        // reaches the object hit by the last one.
        target = owner.getHittingTarget(hitPos[0], hitPos[1], false);

        if (target != null) {
            return target.getMouseEventListener().onDown(e);
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if (target != null) {
            return target.getMouseEventListener().onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Returns false because drags reach the target through dispatchMove, which TouchDispatcher
     * calls on each MOVE.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (target != null) {
            return target.getMouseEventListener().onSingleTapUp(e);
        }
        return false;
    }
}
