/*
 * Checks where a frame layout places its children for each gravity and margin, and how a wrapping
 * frame sizes itself. The child helper adds a plain GLView with a given size, gravity and margins.
 * The screen helper reads the on-screen position. The layout helper measures with exact sizes and
 * lays out at the origin. The first test lays out through the engine's surface; the other two lay
 * out the root directly, with no engine.
 */
package com.cmcm.gl.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.view.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GLFrameLayoutTest {

    /**
     * Gravity -1 places the child at the top left, offset by its left and top margins, as the
     * tests show.
     */
    private static GLView child(GLFrameLayout parent, int w, int h, int gravity, int left, int top, int right, int bottom) {
        GLView view = new GLView(parent.getContext());
        GLFrameLayout.LayoutParams lp = new GLFrameLayout.LayoutParams(w, h);
        lp.gravity = gravity;
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        parent.addView(view, lp);
        return view;
    }

    private static int[] screen(GLView view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Exact measure specs force the root to w by h whatever its children ask for; layout then puts
     * it at 0,0, so its children's positions are measured from there.
     */
    private static void layout(GLView root, int w, int h) {
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    @Test
    public void gravityAndMarginsGiveThePositionsOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (GLEngine.getInstance() != null) {
            GLEngine.getInstance().destroy();
        }
        GLEngine engine = GLEngine.create(activity, false);
        activity.setContentView(engine.getRootLayout());
        GLFrameLayout root = new GLFrameLayout(activity);
        // Centred in 480 by 800: x = (480 - 100) / 2 + 20 = 210 and y = (800 - 50) / 2 = 375.
        GLView centered = child(root, 100, 50, Gravity.CENTER, 20, 0, 0, 0);
        // x = 480 - 60 - 10 = 410 and y = 800 - 40 - 30 = 730, before the translation below.
        GLView corner = child(root, 60, 40, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 10, 30);
        GLFrameLayout panel = new GLFrameLayout(activity);
        GLFrameLayout.LayoutParams panelParams = new GLFrameLayout.LayoutParams(
                GLFrameLayout.LayoutParams.WRAP_CONTENT, GLFrameLayout.LayoutParams.WRAP_CONTENT);
        panelParams.leftMargin = 15;
        panelParams.topMargin = 25;
        root.addView(panel, panelParams);
        // Inside the panel at 15,25, its margins 5,5 put it at 20,30 on the surface.
        GLView nested = child(panel, 10, 10, -1, 5, 5, 0, 0);
        // The on-screen position includes the translation: 730 - 100 gives the 630 checked below.
        corner.setTranslationY(-100);

        engine.setView(root);
        // The 480 by 800 surface size becomes the root's size.
        engine.getRenderer().onSurfaceChanged(null, 480, 800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        int[] surface = new int[2];
        engine.getSurfaceView().getLocationOnScreen(surface);
        // Each expected position is relative to the surface's own screen position, so the check
        // does not depend on where the surface sits in the window.
        assertArrayEquals(new int[]{surface[0] + 210, surface[1] + 375}, screen(centered));
        assertArrayEquals(new int[]{surface[0] + 410, surface[1] + 630}, screen(corner));
        assertArrayEquals(new int[]{surface[0] + 20, surface[1] + 30}, screen(nested));
    }

    @Test
    public void eachGravityPlacesTheChildInsideItsMargins() {
        GLFrameLayout root = new GLFrameLayout(RuntimeEnvironment.getApplication());
        GLView topLeft = child(root, 10, 10, -1, 3, 4, 0, 0);
        GLView topCenter = child(root, 10, 10, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 6, 0, 2, 0);
        GLView rightCenter = child(root, 10, 20, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 8, 5, 0);
        GLView bottomLeft = child(root, 10, 10, Gravity.BOTTOM | Gravity.LEFT, 7, 0, 0, 9);
        GLView end = child(root, 10, 10, Gravity.END, 0, 0, 1, 0);
        // The root has no window offset, so these screen positions equal positions inside the 200
        // by 100 root.
        layout(root, 200, 100);

        assertArrayEquals(new int[]{3, 4}, screen(topLeft));
        // Horizontal centre is (200 - 10) / 2 = 95, shifted by the left margin 6 and back by the
        // right margin 2, giving 99.
        assertArrayEquals(new int[]{95 + 6 - 2, 0}, screen(topCenter));
        // Right edge 200 - 10 - 5 = 185; vertical centre (100 - 20) / 2 = 40, plus the top margin
        // 8, gives 48.
        assertArrayEquals(new int[]{200 - 10 - 5, 40 + 8}, screen(rightCenter));
        // Bottom edge 100 - 10 - 9 = 81.
        assertArrayEquals(new int[]{7, 100 - 10 - 9}, screen(bottomLeft));
        // END in this left-to-right layout means the right side: 200 - 10 - 1 = 189.
        assertArrayEquals(new int[]{200 - 10 - 1, 0}, screen(end));
    }

    @Test
    public void aWrappingFrameTakesItsLargestVisibleChildAndStretchesTheMatchingOnes() {
        Context context = RuntimeEnvironment.getApplication();
        GLFrameLayout root = new GLFrameLayout(context);
        GLFrameLayout frame = new GLFrameLayout(context);
        root.addView(frame, new GLFrameLayout.LayoutParams(
                GLFrameLayout.LayoutParams.WRAP_CONTENT, GLFrameLayout.LayoutParams.WRAP_CONTENT));
        child(frame, 50, 30, -1, 10, 0, 0, 5);
        GLView gone = child(frame, 150, 150, -1, 0, 0, 0, 0);
        gone.setVisibility(View.GONE);
        // empty frames: as wide as their parent turns out to be
        GLFrameLayout stretched = new GLFrameLayout(context);
        // A matching width within the 60-wide frame, minus 2 + 2 of margins, gives 56.
        GLFrameLayout.LayoutParams lp = new GLFrameLayout.LayoutParams(GLFrameLayout.LayoutParams.MATCH_PARENT, 10);
        lp.leftMargin = 2;
        lp.rightMargin = 2;
        frame.addView(stretched, lp);
        GLFrameLayout full = new GLFrameLayout(context);
        frame.addView(full, new GLFrameLayout.LayoutParams(
                GLFrameLayout.LayoutParams.MATCH_PARENT, GLFrameLayout.LayoutParams.MATCH_PARENT));
        layout(root, 300, 300);

        // 50 + 10 wide, 30 + 5 high: the gone child counts for nothing
        assertEquals(60, frame.getWidth());
        // The frame's size comes only from the 50 by 30 child plus its left margin 10 and bottom
        // margin 5; the matching children do not enlarge it.
        assertEquals(35, frame.getHeight());
        assertEquals(56, stretched.getWidth());
        assertEquals(10, stretched.getHeight());
        assertEquals(60, full.getWidth());
        assertEquals(35, full.getHeight());
        // A gone child is never given a size, so its width stays 0.
        assertEquals(0, gone.getWidth());
    }
}
