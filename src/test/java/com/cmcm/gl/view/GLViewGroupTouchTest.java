/*
 * Tests hit-testing and click rules in GLFrameLayout touch dispatch. clickable adds a sized view
 * at margin offsets with a shared listener that records clicked views in order. layout measures
 * and places the root at 200 x 200. touch dispatches one obtained MotionEvent, and tap sends a
 * down and then an up at the same point.
 */
package com.cmcm.gl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.gl.widget.GLFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GLViewGroupTouchTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one.
     */
    private final List<GLView> clicked = new ArrayList<GLView>();
    private final GLView.OnClickListener listener = new GLView.OnClickListener() {
        @Override
        public void onClick(GLView v) {
            clicked.add(v);
        }
    };

    private GLView clickable(GLFrameLayout parent, int left, int top, int size) {
        GLView view = new GLView(parent.getContext());
        GLFrameLayout.LayoutParams lp = new GLFrameLayout.LayoutParams(size, size);
        lp.leftMargin = left;
        lp.topMargin = top;
        parent.addView(view, lp);
        view.setOnClickListener(listener);
        return view;
    }

    private static void layout(GLView root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 200, 200);
    }

    private static void touch(GLView root, int action, float x, float y) {
        // obtain takes down time, event time, action, x, y and meta state; the event is recycled
        // once dispatch returns.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(GLView root, float x, float y) {
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        touch(root, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void aTapGoesToTheTopmostShownViewUnderTheFinger() {
        Context context = RuntimeEnvironment.getApplication();
        GLFrameLayout root = new GLFrameLayout(context);
        GLView below = clickable(root, 0, 0, 100);
        // above spans 50..150 and was added after below, so it is on top where the two overlap
        // (50..100).
        GLView above = clickable(root, 50, 50, 100);
        GLFrameLayout holder = new GLFrameLayout(context);
        root.addView(holder, new GLFrameLayout.LayoutParams(60, 60));
        // A left margin of 90 puts nested past the 60-pixel width of holder, which covers 0..60,
        // so none of the taps reach it.
        GLView nested = clickable(holder, 150 - 60, 0, 60);
        layout(root);

        // (75, 75) lies in both below and above, and the later child, above, takes it.
        tap(root, 75, 75);
        above.setVisibility(View.GONE);
        // GONE needs a relayout; the tap then reaches below.
        layout(root);
        tap(root, 75, 75);
        above.setVisibility(View.INVISIBLE);
        // INVISIBLE, with no relayout, also sends the tap to below.
        tap(root, 75, 75);
        // a translated view is hit where it is drawn
        above.setVisibility(View.VISIBLE);
        above.setTranslationX(100);
        // Shifted 100 right, above is drawn at 150..250, so (75, 75) hits below and (175, 75) hits
        // above.
        tap(root, 75, 75);
        tap(root, 175, 75);
        // outside every child: no one
        tap(root, 190, 5);

        List<GLView> expected = new ArrayList<GLView>();
        expected.add(above);
        expected.add(below);
        expected.add(below);
        expected.add(below);
        expected.add(above);
        // In order: above, below (GONE), below (INVISIBLE), below (translated away), above (at
        // 175).
        assertEquals(expected, clicked);
        assertFalse(clicked.contains(nested));
    }

    @Test
    public void aClickNeedsTheUpInsideTheViewThatTookTheDown() {
        GLFrameLayout root = new GLFrameLayout(RuntimeEnvironment.getApplication());
        // left spans 0..50 and the second view 100..150.
        GLView left = clickable(root, 0, 0, 50);
        clickable(root, 100, 0, 50);
        layout(root);

        // down on the left view, up on the right one: the gesture stays with the left, outside it
        touch(root, MotionEvent.ACTION_DOWN, 25, 25);
        // The up lands in the other view, but the gesture belongs to left and ends outside it, so
        // neither is clicked.
        touch(root, MotionEvent.ACTION_UP, 125, 25);
        // leaving the view and coming back does not press it again
        touch(root, MotionEvent.ACTION_DOWN, 25, 25);
        touch(root, MotionEvent.ACTION_MOVE, 80, 25);
        // Moving to 80 leaves left; the later up back at 25 still gives no click.
        touch(root, MotionEvent.ACTION_UP, 25, 25);
        assertEquals(new ArrayList<GLView>(), clicked);

        // A plain tap inside left (0..50) gives its one click.
        tap(root, 10, 40);
        assertEquals(1, clicked.size());
        assertEquals(left, clicked.get(0));
    }
}
