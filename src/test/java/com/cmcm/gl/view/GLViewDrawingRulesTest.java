/*
 * Tests three GLView drawing rules. The recording canvas turns save, translate and restore into
 * each op's localMatrix, with y negated. GLImageView's default scale type fits a 200 x 100 bitmap
 * into 100 x 100, while CENTER_CROP fills the view with the middle of the bitmap. A global layout
 * listener added on a child before its tree is attached hears each layout pass.
 */
package com.cmcm.gl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.render2.DisplayList;
import com.cmcm.gl.engine.render2.RenderNode;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GLViewDrawingRulesTest {

    private static Sprite op(DisplayList list, int index) {
        // Takes the Sprite wrapped by the RenderBinding at that index of the list.
        return (Sprite) ((RenderBinding) list.get(index)).item;
    }

    @Test
    public void theRecordingCanvasKeepsAStackOfGLMatricesWithYUp() {
        RenderNode node = RenderNode.create("canvas", null);
        HardwareCanvas canvas = node.beginRecording(100, 100);
        Paint paint = new Paint();
        // count is the save depth before both saves, so restoreToCount(count) undoes the two
        // translations together.
        int count = canvas.save();
        canvas.translate(10, 20);
        canvas.save();
        canvas.translate(5, 5);
        canvas.drawRect(0, 0, 4, 4, paint);
        canvas.restoreToCount(count);
        canvas.drawRect(1, 2, 4, 4, paint);
        node.endRecording(canvas);

        DisplayList list = node.getPendingList();
        assertEquals(2, list.size());
        // The translations add to (15, 25), and y is negated for the y-up GL matrix: 15 and -25.
        assertEquals(15, op(list, 0).localMatrix[12], 1e-4f);
        assertEquals(-25, op(list, 0).localMatrix[13], 1e-4f);
        // back to the identity: only the rect's own corner remains
        assertEquals(1, op(list, 1).localMatrix[12], 1e-4f);
        // With the identity restored, the rect at (1, 2) gives x 1 and y -2.
        assertEquals(-2, op(list, 1).localMatrix[13], 1e-4f);
    }

    @Test
    public void theScaleTypeFitsOrCropsTheBitmap() {
        // the engine's renderer sets up the texture caches
        GLEngine.create(RuntimeEnvironment.getApplication(), false);
        GLFrameLayout root = new GLFrameLayout(RuntimeEnvironment.getApplication());
        GLImageView fit = new GLImageView(root.getContext());
        GLImageView crop = new GLImageView(root.getContext());
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        fit.setImageBitmap(wide);
        crop.setImageBitmap(wide);
        crop.setScaleType(GLImageView.ScaleType.CENTER_CROP);
        root.addView(fit, new GLFrameLayout.LayoutParams(100, 100));
        root.addView(crop, new GLFrameLayout.LayoutParams(100, 100));
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 300);
        // The root's display list is updated before the children's lists are read.
        root.updateViewTreeDisplayList();

        // fit: the whole bitmap, 100 x 50, centred in height
        Sprite fitted = op(fit.updateViewTreeDisplayList().getPendingList(), 0);
        assertFalse(fitted.flipped);
        // Fitting 200 x 100 into 100 wide scales it by 0.5 to 100 x 50.
        assertEquals(100, fitted.offsetX, 1e-4f);
        assertEquals(50, fitted.offsetY, 1e-4f);
        // Centred in height: (100 - 50) / 2 = 25 down, which is -25 with y up.
        assertEquals(-25, fitted.localMatrix[13], 1e-4f);
        // crop: the view filled with the bitmap's middle half
        Sprite cropped = op(crop.updateViewTreeDisplayList().getPendingList(), 0);
        assertTrue(cropped.flipped);
        assertEquals(100, cropped.offsetX, 1e-4f);
        // The crop fills the whole 100 x 100 view.
        assertEquals(100, cropped.offsetY, 1e-4f);
        // Scaled to height 100, the bitmap is 200 wide; the middle half of its width spans 0.25 to
        // 0.75, stored here as 0.75 then 0.25.
        assertEquals(0.75f, cropped.vertexCoords[0], 1e-4f);
        assertEquals(0.25f, cropped.vertexCoords[2], 1e-4f);
    }

    @Test
    public void aLayoutListenerAddedBeforeAttachingHearsEachLayoutUntilRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (GLEngine.getInstance() != null) {
            GLEngine.getInstance().destroy();
        }
        GLEngine engine = GLEngine.create(activity, false);
        // The engine's root layout becomes the activity's content.
        activity.setContentView(engine.getRootLayout());
        final GLFrameLayout root = new GLFrameLayout(activity);
        final GLView child = new GLView(activity);
        // child sits in root before root is given to the engine, so the listener below is added
        // while the tree is detached.
        root.addView(child, new GLFrameLayout.LayoutParams(10, 10));
        final int[] calls = new int[1];
        final int[] seenWidth = new int[1];
        child.getViewTreeObserver().addOnGlobalLayoutListener(new GLViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                calls[0]++;
                seenWidth[0] = root.getWidth();
                if (calls[0] == 2) {
                    // On its second call the listener removes itself through root's observer,
                    // although it was added through child's.
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        engine.setView(root);
        // Sizing the surface to 320 x 480 triggers the first layout, in which root is 320 wide.
        engine.getRenderer().onSurfaceChanged(null, 320, 480);
        // Runs the main-looper work posted within 100 ms, so the layout pass and its listener call
        // happen before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, calls[0]);
        assertEquals(320, seenWidth[0]);

        child.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        child.setVisibility(View.VISIBLE);
        // Hiding the child and showing it again causes one more layout pass, the listener's second
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, calls[0]);
    }
}
