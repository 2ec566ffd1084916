/*
 * Checks that dispatchDraw walks the scene graph in child order and composes each node's position,
 * rotation and scale into the matrix it draws with. Hidden nodes are skipped along with their
 * children, and the matrix stack is left balanced afterwards. It also checks that invalidate asks
 * the root's engine for at most one render until the next draw. CountingEngine and RecordingPlane
 * are reused by the other scene tests in this package.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import static org.junit.Assert.assertEquals;

import android.view.SurfaceView;

import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.shader.ShaderRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneGraphTest {

    /** engine of the scene root, counting the frames asked for */
    static class CountingEngine extends BaseEngine {
        int requests;

        CountingEngine() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public SurfaceView getView() {
            return null;
        }

        @Override
        public void requestRender() {
            requests++;
        }
    }

    /** plane that records its draws and the MVP it was drawn with */
    static class RecordingPlane extends GridPlane {
        final String name;
        final List<String> log;
        final float[] mvp = new float[16];

        RecordingPlane(String name, List<String> log) {
            super(100, 100);
            this.name = name;
            this.log = log;
        }

        @Override
        public void draw() {
            super.draw();
            log.add(name);
            // AABB_MATRIX is copied right after super.draw, because the test reads each plane's
            // MVP only after the whole tree has drawn.
            System.arraycopy(AABB_MATRIX, 0, mvp, 0, 16);
        }
    }

    @Before
    public void setUp() {
        // identity projection: the MVP is the combined model-view
        MatrixConstants.init();
        ShaderRegistry.init();
    }

    @Test
    public void childrenDrawInOrderWithCombinedTransformsSkippingHiddenOnesAndInvalidateAsksForAFrame() {
        CountingEngine engine = new CountingEngine();
        TouchDispatcher root = new TouchDispatcher(engine);
        List<String> log = new ArrayList<String>();

        SceneObject group = new SceneObject();
        group.position().set(10, 0, 0);
        group.rotation().z = 90;
        group.scale().set(2, 2, 2);
        RecordingPlane a = new RecordingPlane("a", log);
        a.position().set(5, 0, 0);
        RecordingPlane hidden = new RecordingPlane("hidden", log);
        hidden.visible(false);
        hidden.addChild(new RecordingPlane("hiddenChild", log));
        RecordingPlane c = new RecordingPlane("c", log);
        group.addChild(a);
        group.addChild(hidden);
        group.addChild(c);
        root.addChild(group);
        // Adding children may already have requested frames, so the count taken here is the
        // baseline for the checks below.
        int requests = engine.requests;

        MatrixConstants.resetFrame();
        root.dispatchDraw();

        assertEquals("[a, c]", log.toString());
        // a sits at group + R(90) * 2 * (5,0,0) = (10, 10), scaled by 2
        assertEquals(10f, a.mvp[12], 1e-4f);
        assertEquals(10f, a.mvp[13], 1e-4f);
        // The length of the first column is the scale, 2, whatever direction the 90-degree
        // rotation gave it.
        assertEquals(2f, (float) Math.hypot(a.mvp[0], a.mvp[1]), 1e-4f);
        // c has no position of its own, so it sits at the group's (10, 0).
        assertEquals(10f, c.mvp[12], 1e-4f);
        assertEquals(0f, c.mvp[13], 1e-4f);
        assertEquals("stack balanced", 0, MatrixConstants.stackOffset);

        a.invalidate();
        c.invalidate();
        // a and c both invalidate before the next draw, yet the engine gets one request, not two.
        assertEquals("one request until the next frame", requests + 1, engine.requests);
        // Drawing a frame clears the pending request, so the next invalidate asks again.
        root.dispatchDraw();
        c.invalidate();
        assertEquals(requests + 2, engine.requests);
    }
}
