/*
 * Checks how RenderFrame turns clipped sprites into stencil layers, under a GLES20 shadow that
 * records stencil functions, the last matrix uploaded, the last vertex buffer and the vertex count
 * of each draw. Sprites whose clips do not overlap share a layer, one that overlaps gets another,
 * and there is one stencil pass per layer. With more clips than ClipLayer.MAX_RECTS no layers are
 * drawn, and each clipped draw writes and tests its own stencil.
 */
package com.cmcm.gl.engine.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.layer.ClipLayer;
import com.cmcm.gl.engine.math.ViewportMatrix;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.mesh.SharedMeshes;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.shader.ShaderRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderFrameClipTest.StencilGLES20.class)
public class RenderFrameClipTest {

    /** Robolectric's GLES20 shadow that also remembers stencil functions and stencil draws. */
    @Implements(GLES20.class)
    public static class StencilGLES20 extends ShadowGLES20 {
        /**
         * Static, so entries gather across every call and are cleared in setUp; each stencil entry
         * is func, ref, mask.
         */
        static final List<int[]> stencilFuncs = new ArrayList<int[]>();
        static final List<Integer> drawnVertices = new ArrayList<Integer>();
        /**
         * The last 4 x 4 matrix uploaded, read by toClip.
         */
        static final float[] matrix = new float[16];
        /**
         * The last vertex attribute buffer, taken as floats; after makeCurrent it holds the last
         * stencil rect drawn.
         */
        static FloatBuffer vertices;

        @Implementation
        protected static void glStencilFunc(int func, int ref, int mask) {
            stencilFuncs.add(new int[]{func, ref, mask});
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            System.arraycopy(value, offset, matrix, 0, 16);
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
            vertices = (FloatBuffer) ptr;
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            drawnVertices.add(count);
        }
    }

    @Before
    public void setUp() {
        // Constants, a 400 x 800 viewport, shaders and shared meshes are set up before any frame;
        // releaseActiveFrames then drops frames left by an earlier test.
        MatrixConstants.init();
        new ViewportMatrix().setViewport(400, 800);
        ShaderRegistry.init();
        SharedMeshes.initShared();
        RenderFrame.releaseActiveFrames();
        StencilGLES20.stencilFuncs.clear();
        StencilGLES20.drawnVertices.clear();
    }

    static Sprite clipped(float l, float t, float r, float b) {
        // clipRect and dirtyRect get the same bounds.
        Sprite s = Sprite.obtain();
        s.clipped = true;
        s.clipRect.set(l, t, r, b);
        s.dirtyRect.set(l, t, r, b);
        return s;
    }

    /**
     * Maps a vertex through the last uploaded matrix and divides by w to get normalized device
     * coordinates.
     */
    private static float[] toClip(float x, float y) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, StencilGLES20.matrix, 0, new float[]{x, y, 0, 1}, 0);
        return new float[]{out[0] / out[3], out[1] / out[3]};
    }

    @Test
    public void overlappingClipsGetTheirOwnStencilLayer() {
        Sprite a = clipped(0, 0, 100, 100);
        Sprite b = clipped(200, 0, 300, 100);
        Sprite c = clipped(50, 50, 150, 150);

        RenderFrame.beginFrame();
        RenderFrame.addClip(a);
        RenderFrame.addClip(b);
        RenderFrame.addClip(c);
        RenderFrame frame = RenderFrame.popFrame();
        frame.makeCurrent();

        // a and b do not overlap and share layer 1; c overlaps a and gets layer 3.
        assertEquals(1, a.layer);
        assertEquals(1, b.layer);
        assertEquals(3, c.layer);
        // one stencil pass per layer: two rects in the first, one in the second
        assertEquals(2, StencilGLES20.stencilFuncs.size());
        assertEquals(GLES20.GL_NEVER, StencilGLES20.stencilFuncs.get(0)[0]);
        assertEquals(1, StencilGLES20.stencilFuncs.get(0)[1]);
        assertEquals(3, StencilGLES20.stencilFuncs.get(1)[1]);
        // 12 vertices for the two rects of layer 1 and 6 for c's, six per rect.
        assertEquals(java.util.Arrays.asList(12, 6), StencilGLES20.drawnVertices);
        // the last stencil rect (c) lands on its pixels: (50,50)-(150,150) of 400 x 800
        FloatBuffer v = StencilGLES20.vertices;
        // On a 400 x 800 viewport a pixel spans 1/200 in x and 1/400 in y, so (50, 50) maps to x =
        // -1 + 50/200 = -0.75 and y = 1 - 50/400 = 0.875, with y pointing up.
        float[] topLeft = toClip(v.get(0), v.get(1));
        assertEquals(-1 + 50 / 200f, topLeft[0], 1e-4f);
        assertEquals(1 - 50 / 400f, topLeft[1], 1e-4f);

        // drawing c tests against its layer
        RenderFrame.applyClip(c);
        int[] last = StencilGLES20.stencilFuncs.get(StencilGLES20.stencilFuncs.size() - 1);
        assertEquals(GLES20.GL_EQUAL, last[0]);
        assertEquals(3, last[1]);
        frame.finish();
    }

    @Test
    public void aFullLayerGivesStencilLayersUpAndClipsEachDrawOnItsOwn() {
        RenderFrame.beginFrame();
        // MAX_RECTS clips 5 wide on a 10 pixel pitch fill a layer without overlapping; extra is
        // one too many and the clip map ends up disabled.
        for (int i = 0; i < ClipLayer.MAX_RECTS; i++) {
            RenderFrame.addClip(clipped(i * 10, 0, i * 10 + 5, 5));
        }
        Sprite extra = clipped(0, 300, 10, 310);
        RenderFrame.addClip(extra);
        RenderFrame frame = RenderFrame.popFrame();
        assertFalse(frame.clipMap.isEnabled());

        frame.makeCurrent();
        assertEquals("no stencil layers are drawn", 0, StencilGLES20.drawnVertices.size());

        // the draw then writes its own clip into the stencil and tests against it
        RenderFrame.applyClip(extra);
        // The last two stencil functions are GL_NEVER, writing extra's rect as layer 1, then
        // GL_EQUAL, testing against it.
        assertEquals(1, extra.layer);
        int n = StencilGLES20.stencilFuncs.size();
        assertEquals(GLES20.GL_NEVER, StencilGLES20.stencilFuncs.get(n - 2)[0]);
        assertEquals(GLES20.GL_EQUAL, StencilGLES20.stencilFuncs.get(n - 1)[0]);
        frame.finish();
    }
}
