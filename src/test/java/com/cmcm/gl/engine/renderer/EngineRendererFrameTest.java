/*
 * Starts a fresh GLEngine renderer on a 400 x 800 surface and records a green fill into a view's
 * display list that has a translation and an alpha. It then runs one frame, first through draw and
 * then through onDrawFrame. Finally it checks that the first recorded sprite carries the moved
 * position and the alpha.
 */
package com.cmcm.gl.engine.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.opengl.Matrix;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.assist.ColorFillDrawer;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.render2.RenderNode;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.HardwareCanvas;
import com.cmcm.gl.view.HardwareRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineRendererFrameTest {

    /**
     * Multiplies the point (x, y, 0, 1) by the 4 x 4 matrix m and divides by w to get normalized
     * device x and y; with an identity matrix, (0, 0) maps to (0, 0).
     */
    private static float[] clipOf(float[] m, float x, float y) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, m, 0, new float[]{x, y, 0, 1}, 0);
        return new float[]{out[0] / out[3], out[1] / out[3]};
    }

    @Test
    public void frameOfADisplayListCarriesTheViewPropertiesToItsOps() {
        // Any engine left by an earlier test is destroyed, so the renderer used below belongs to
        // the engine created here.
        if (GLEngine.getInstance() != null) {
            GLEngine.getInstance().destroy();
        }
        GLEngine engine = GLEngine.create(RuntimeEnvironment.getApplication(), false);
        EngineRenderer renderer = engine.getRenderer();
        renderer.onSurfaceCreated(null, null);
        // The 400 x 800 size sets the pixel-to-clip scale used in the asserts: a half-width of 200
        // pixels and a half-height of 400 pixels each span one clip unit.
        renderer.onSurfaceChanged(null, 400, 800);

        GLView view = new GLView(RuntimeEnvironment.getApplication());
        RenderNode node = view.updateViewTreeDisplayList();
        node.setLeftTopRightBottom(0, 0, 100, 100);
        node.setTranslationX(50);
        node.setTranslationY(20);
        node.setAlpha(0.5f);
        HardwareCanvas canvas = node.beginRecording(100, 100);
        ColorFillDrawer.fillColor((GLES20RecordingCanvas) canvas, 0xff00ff00);
        node.endRecording(canvas);

        renderer.draw(view, new GLView.AttachInfo(), new HardwareRenderer.HardwareDrawCallbacks() {
            public void onHardwarePreDraw(HardwareCanvas c) {}
            public void onHardwarePostDraw(HardwareCanvas c) {}
        });
        // A frame is marked as requested before onDrawFrame runs, so the recorded list is drawn
        // into sprites.
        renderer.frameRequested = true;
        renderer.onDrawFrame(null);

        assertNotNull(node.getActiveList());
        Sprite fill = (Sprite) ((RenderBinding) node.getActiveList().get(0)).item;
        // the fill's top-left corner moved by the translation (pixels 50, 20 of a 400 x 800 surface)
        float[] topLeft = clipOf(fill.worldMatrix, 0, 0);
        // Clip x starts at -1 on the left, so 50 pixels give -1 + 50/200 = -0.75; clip y starts at
        // +1 at the top, so 20 pixels down give 1 - 20/400 = 0.95.
        assertEquals(-1 + 50 / 200f, topLeft[0], 1e-4f);
        assertEquals(1 - 20 / 400f, topLeft[1], 1e-4f);
        assertEquals(0.5f, fill.rotation, 1e-6f);
        // the fill colour is drawn with that alpha
        assertEquals(0.5f, fill.transformStack.rgba[3], 1e-6f);
    }
}
