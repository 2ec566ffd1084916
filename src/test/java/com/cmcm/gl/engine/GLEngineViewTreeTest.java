/*
 * Hosts a GL view tree in a Robolectric activity and drives the engine's renderer by hand, so
 * layout, display-list recording and drawing can be checked without a GL thread. Each test
 * destroys any engine left in GLEngine.getInstance and creates a new one. It attaches the engine's
 * root layout to the activity, then calls onSurfaceCreated and onSurfaceChanged with a 480 x 800
 * surface. Idling the main looper lets the view root lay the tree out, and setting frameRequested
 * before onDrawFrame records the frame, after which each view's active display list holds its ops.
 */
package com.cmcm.gl.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.render2.DisplayList;
import com.cmcm.gl.engine.renderer.EngineRenderer;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.telbenex.launcher.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GLEngineViewTreeTest {

    @Test
    public void aViewTreeHostedInAnActivityIsLaidOutRecordedAndDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GLEngine.getInstance keeps one engine across tests, so an earlier test's engine is
        // destroyed before this one is created.
        if (GLEngine.getInstance() != null) {
            GLEngine.getInstance().destroy();
        }
        GLEngine engine = GLEngine.create(activity, false);
        activity.setContentView(engine.getRootLayout());
        // The surface view must already be attached to the activity's window before the renderer
        // is driven.
        assertNotNull(engine.getSurfaceView().getWindowToken());

        GLFrameLayout tree = new GLFrameLayout(activity);
        GLImageView image = new GLImageView(activity);
        image.setImageBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        GLFrameLayout.LayoutParams params = new GLFrameLayout.LayoutParams(80, 80);
        // Bottom-right gravity in the 480 x 800 parent puts the 80 x 80 box at left 480 - 80 = 400
        // and top 800 - 80 = 720, as asserted below.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        tree.addView(image, params);
        engine.setView(tree);
        assertSame(tree, engine.getViewRoot().getView());

        // the GL thread's part, driven here: the surface gets its size, the main thread traverses
        EngineRenderer renderer = engine.getRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        // The 100 ms idle lets the traversal posted after the size change run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(480, tree.getWidth());
        assertEquals(800, tree.getHeight());
        assertEquals(400, image.getLeft());
        assertEquals(720, image.getTop());

        // Marks a frame as requested before onDrawFrame is called by hand, as both tests do.
        renderer.frameRequested = true;
        renderer.onDrawFrame(null);

        // the frame swapped in the recorded lists: the image's holds its bitmap, fitted to 80 x 40
        assertNotNull(tree.updateViewTreeDisplayList().getActiveList());
        DisplayList imageOps = image.updateViewTreeDisplayList().getActiveList();
        assertEquals(1, imageOps.size());
        Sprite bitmap = (Sprite) ((RenderBinding) imageOps.get(0)).item;
        // Fitting the 40 x 20 bitmap into the 80 x 80 box scales it by min(80 / 40, 80 / 20) = 2,
        // and offsetX and offsetY carry the scaled size.
        assertEquals(80, bitmap.offsetX, 1e-3f);
        assertEquals(40, bitmap.offsetY, 1e-3f);
    }

    @Test
    public void theBottomBarsButtonIsDrawnAtItsScreenPlaceAndNotOnceOutsideItsParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (GLEngine.getInstance() != null) {
            GLEngine.getInstance().destroy();
        }
        GLEngine engine = GLEngine.create(activity, false);
        activity.setContentView(engine.getRootLayout());

        // the full preview's bar when the launcher is missing, at the bottom of the screen as PreviewActivity puts it
        GLView bar = LayoutInflater.from(activity).inflate(R.layout.preview_bottom_bar, null);
        // Hides the ad bar and shows the set bar, so the set button is laid out inside the visible
        // bar.
        bar.findViewById(R.id.ad_ok_bottom_bar).setVisibility(View.GONE);
        GLView setBar = bar.findViewById(R.id.theme_preview_bottom_bar);
        setBar.setVisibility(View.VISIBLE);
        Resources res = activity.getResources();
        GLFrameLayout.LayoutParams params = new GLFrameLayout.LayoutParams(GLFrameLayout.LayoutParams.MATCH_PARENT,
                GLFrameLayout.LayoutParams.WRAP_CONTENT);
        // The bar's top margin is 800 minus the status margin, bar margin and button height. The
        // later assertion of 720 needs those three dimensions to sum to 80 pixels.
        params.topMargin = 800 - (res.getDimensionPixelSize(R.dimen.preview_max_status_bar_margin)
                + res.getDimensionPixelSize(R.dimen.preview_bar_margin) + res.getDimensionPixelSize(R.dimen.preview_button_height));
        GLFrameLayout content = new GLFrameLayout(activity);
        content.addView(bar, params);
        engine.setView(content);
        EngineRenderer renderer = engine.getRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        renderer.frameRequested = true;
        renderer.onDrawFrame(null);

        GLView button = bar.findViewById(R.id.preview_set_button);
        DisplayList buttonOps = button.updateViewTreeDisplayList().getActiveList();
        Sprite background = (Sprite) ((RenderBinding) buttonOps.get(0)).item;
        float left = button.getLeft();
        // The button's screen top adds the tops of each ancestor up to the content root, which
        // itself sits at 0.
        float top = bar.getTop() + setBar.getTop() + button.getTop();
        assertEquals(720, bar.getTop());
        // an op that passed the clip is marked recycled and drawn
        assertTrue(buttonOps.isVisible() && background.recycled);
        // The sprite's clip is the button's own screen rectangle, built from its left and the
        // summed top.
        assertEquals(new RectF(left, top, left + button.getWidth(), top + button.getHeight()), background.clipRect);

        // moved wholly above its parent, the button is not drawn
        button.setTranslationY(-button.getTop() - button.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        renderer.frameRequested = true;
        renderer.onDrawFrame(null);
        assertFalse(button.updateViewTreeDisplayList().getActiveList().isVisible());
    }
}
