/*
 * Inflates a layout resource into GL widgets, checks the widget types and the starting visibility,
 * then switches the bar to its second state. It then lays the tree out by calling the engine's
 * renderer callbacks for a 480 by 800 surface. Finally it sends a down and up touch through the
 * hosting surface view and checks that only the button's listener fired. The engine is a single
 * instance, so any engine left over is destroyed before a new one is created.
 */
package com.cmcm.gl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.launcher.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflaterTest {

    @Test
    public void aLayoutOfGLWidgetsIsInflatedChangedAndClickedByTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An engine left by an earlier test is destroyed first, so that create starts from a fresh
        // instance.
        if (GLEngine.getInstance() != null) {
            GLEngine.getInstance().destroy();
        }
        GLEngine engine = GLEngine.create(activity, false);
        activity.setContentView(engine.getRootLayout());

        // With a null parent, the inflated root is returned on its own, not attached to any group.
        GLView bar = LayoutInflater.from(activity).inflate(R.layout.preview_bottom_bar, null);
        assertTrue(bar instanceof GLFrameLayout);
        assertTrue(bar.findViewById(R.id.ad_ok_bottom_bar_icon) instanceof GLImageView);
        assertTrue(bar.findViewById(R.id.ad_ok_bottom_bar_text) instanceof GLTextView);
        GLView offer = bar.findViewById(R.id.ad_ok_bottom_bar);
        GLView setBar = bar.findViewById(R.id.theme_preview_bottom_bar);
        GLTextView button = (GLTextView) bar.findViewById(R.id.preview_set_button);
        // The offer starts visible and the set bar starts gone; the steps below swap the two
        // states.
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals(View.GONE, setBar.getVisibility());

        // the full preview's bar: the offer (drawn above) goes, the button shows with a new text
        offer.setVisibility(View.GONE);
        setBar.setVisibility(View.VISIBLE);
        button.setText("Apply the live theme");
        final List<GLView> clicked = new ArrayList<GLView>();
        GLView.OnClickListener listener = new GLView.OnClickListener() {
            @Override
            public void onClick(GLView v) {
                clicked.add(v);
            }
        };
        button.setOnClickListener(listener);
        // The offer shares the listener, but it is gone by the time of the touch, so any click it
        // received would show up as an extra entry.
        offer.setOnClickListener(listener);

        engine.setView(bar);
        // The renderer callbacks are called by hand with null GL objects; the 480 by 800 size is
        // the surface that the tree is laid out in.
        engine.getRenderer().onSurfaceCreated(null, null);
        engine.getRenderer().onSurfaceChanged(null, 480, 800);
        // Running the main looper's posted work for 100 ms lets the layout finish before the sizes
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float density = activity.getResources().getDisplayMetrics().density;
        // 48 dp in pixels, for example 72 at density 1.5. The button is centred in the 480-pixel
        // width, so a 200-wide button starts at 140.
        assertEquals(Math.round(48 * density), button.getHeight());
        assertEquals((480 - button.getWidth()) / 2, button.getLeft());
        assertTrue(button.getWidth() > 0);

        // a touch on the button's bounds, through the surface view that hosts the tree
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        int[] surface = new int[2];
        engine.getSurfaceView().getLocationOnScreen(surface);
        // The button's screen position minus the surface's screen position gives surface
        // coordinates; adding half the size aims at the button's centre, for example 140 + 100 =
        // 240 for a 200-wide button.
        float x = at[0] - surface[0] + button.getWidth() / 2f;
        float y = at[1] - surface[1] + button.getHeight() / 2f;
        // Down time 0, event times 0 and 10, meta state 0: one short tap with no movement between
        // down and up.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0);
        engine.getSurfaceView().dispatchTouchEvent(down);
        engine.getSurfaceView().dispatchTouchEvent(up);

        // Exactly one click, from the button, proves the touch reached the visible button and
        // nothing else.
        assertEquals(Collections.<GLView>singletonList(button), clicked);
    }
}
