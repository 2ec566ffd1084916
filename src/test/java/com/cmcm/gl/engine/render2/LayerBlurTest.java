/*
 * Drives a RenderNode's NodeRenderer through one frame that prepares its buffer, then calls
 * drawLayer with elevation 0.6. A GLES20 shadow records the textures bound for each draw and every
 * glUniform1f value. The test asserts eight new frame buffers and eight element draws chained from
 * the layer texture. It then expects one array draw sampling two other textures, with 0.4 as the
 * last float uniform.
 */
package com.cmcm.gl.engine.render2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.opengl.GLES20;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.clip.RenderFrame;
import com.cmcm.gl.engine.framebuffer.FrameBufferElement;
import com.cmcm.gl.engine.framebuffer.FrameBufferManager;
import com.cmcm.gl.engine.mesh.SharedMeshes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LayerBlurTest.SamplingGLES20.class)
public class LayerBlurTest {

    /** Robolectric's GLES20 shadow that also remembers which textures each draw sampled. */
    @Implements(GLES20.class)
    public static class SamplingGLES20 extends ShadowGLES20 {
        /**
         * Index of the active texture unit; bound tracks units 0 and 1 only.
         */
        static int unit;
        static final int[] bound = new int[2];
        /**
         * Texture on unit 0 at each glDrawElements call.
         */
        static final List<Integer> elementDraws = new ArrayList<Integer>();
        /**
         * Textures on units 0 and 1 at each glDrawArrays call.
         */
        static final List<int[]> arrayDraws = new ArrayList<int[]>();
        /**
         * Every glUniform1f value in call order. These lists are static, so the test clears them
         * before the draw it measures.
         */
        static final List<Float> uniforms = new ArrayList<Float>();

        @Implementation
        protected static void glActiveTexture(int texture) {
            // For example, GL_TEXTURE1 gives unit 1.
            unit = texture - GLES20.GL_TEXTURE0;
        }

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            bound[unit] = texture;
        }

        @Implementation
        protected static void glDrawElements(int mode, int count, int type, int offset) {
            elementDraws.add(bound[0]);
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            arrayDraws.add(new int[]{bound[0], bound[1]});
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            uniforms.add(x);
        }
    }

    @Test
    public void anElevatedLayerIsDrawnThroughItsBlurPasses() {
        // The engine is a static singleton, so any earlier one is destroyed before create.
        if (GLEngine.getInstance() != null) {
            GLEngine.getInstance().destroy();
        }
        GLEngine.create(RuntimeEnvironment.getApplication(), false).getRenderer().onSurfaceChanged(null, 400, 800);
        SharedMeshes.initShared();
        RenderFrame.releaseActiveFrames();
        FrameBufferManager.init();

        RenderNode node = RenderNode.create("card", null);
        NodeRenderer renderer = node.getRenderer();
        RenderProperties props = node.getDisplayProperties();
        props.elevation = 0.6f;
        // the frame that gives the layer its buffer
        BaseEngine.incrementFrameCount();
        RenderFrame.beginFrame();
        renderer.prepareBuffer(200, 100, props);
        RenderFrame.popFrame();
        RenderFrame.disposePending();
        // renderer.getBufferSize() is the value the first element draw must have sampled.
        int layerTexture = renderer.getBufferSize();
        // Baseline, so only the frame buffers that drawLayer creates are counted.
        int live = FrameBufferElement.getLiveCount();
        SamplingGLES20.elementDraws.clear();
        SamplingGLES20.arrayDraws.clear();
        SamplingGLES20.uniforms.clear();

        renderer.drawLayer(props);

        // 4 passes, each a horizontal and a vertical draw into its own pair of buffers
        assertEquals(live + 8, FrameBufferElement.getLiveCount());
        assertEquals(8, SamplingGLES20.elementDraws.size());
        assertEquals(layerTexture, (int) SamplingGLES20.elementDraws.get(0));
        for (int pass = 1; pass < 4; pass++) {
            // each pass blurs the result of the one before (the vertical draw's target)
            assertNotEquals(layerTexture, (int) SamplingGLES20.elementDraws.get(pass * 2));
        }
        // elevation 0.6 lies between passes 2 and 3: the layer is drawn as their blend
        assertEquals(1, SamplingGLES20.arrayDraws.size());
        int[] blended = SamplingGLES20.arrayDraws.get(0);
        // Both units of the single array draw hold textures other than the layer and differ from
        // each other.
        assertNotEquals(layerTexture, blended[0]);
        assertNotEquals(blended[0], blended[1]);
        // The last glUniform1f value set is checked to be 0.4.
        assertEquals(0.4f, SamplingGLES20.uniforms.get(SamplingGLES20.uniforms.size() - 1), 1e-4f);
    }
}
