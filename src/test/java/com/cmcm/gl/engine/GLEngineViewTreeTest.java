package com.cmcm.gl.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;

import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.render2.DisplayList;
import com.cmcm.gl.engine.renderer.EngineRenderer;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;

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
        if (GLEngine.getInstance() != null) {
            GLEngine.getInstance().destroy();
        }
        GLEngine engine = GLEngine.create(activity, false);
        activity.setContentView(engine.getRootLayout());
        assertNotNull(engine.getSurfaceView().getWindowToken());

        GLFrameLayout tree = new GLFrameLayout(activity);
        GLImageView image = new GLImageView(activity);
        image.setImageBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        GLFrameLayout.LayoutParams params = new GLFrameLayout.LayoutParams(80, 80);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        tree.addView(image, params);
        engine.setView(tree);
        assertSame(tree, engine.getViewRoot().getView());

        // the GL thread's part, driven here: the surface gets its size, the main thread traverses
        EngineRenderer renderer = engine.getRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(480, tree.getWidth());
        assertEquals(800, tree.getHeight());
        assertEquals(400, image.getLeft());
        assertEquals(720, image.getTop());

        renderer.frameRequested = true;
        renderer.onDrawFrame(null);

        // the frame swapped in the recorded lists: the image's holds its bitmap, fitted to 80 x 40
        assertNotNull(tree.updateViewTreeDisplayList().getActiveList());
        DisplayList imageOps = image.updateViewTreeDisplayList().getActiveList();
        assertEquals(1, imageOps.size());
        Sprite bitmap = (Sprite) ((RenderBinding) imageOps.get(0)).item;
        assertEquals(80, bitmap.offsetX, 1e-3f);
        assertEquals(40, bitmap.offsetY, 1e-3f);
    }
}
