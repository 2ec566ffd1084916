package com.cmcm.gl.engine.framebuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.clip.RenderFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Records framebuffer ids in bind order. Id 0 is the default framebuffer in GL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameBufferManagerTest.BindingGLES20.class)
public class FrameBufferManagerTest {

    /** Robolectric's GLES20 shadow that also remembers the frame buffer bindings. */
    @Implements(GLES20.class)
    public static class BindingGLES20 extends ShadowGLES20 {
        static final List<Integer> bound = new ArrayList<Integer>();

        @Implementation
        protected static void glBindFramebuffer(int target, int framebuffer) {
            bound.add(framebuffer);
        }
    }

    @Before
    public void setUp() {
        BaseEngine.setFrameCount(0);
        RenderFrame.releaseActiveFrames();
        FrameBufferManager.init();
        // two 100 x 100 buffers
        FrameBufferManager.setMaxSize(100, 100);
    }

    private static CacheEntry entry() {
        CacheEntry e = new CacheEntry();
        e.setSize(100, 100);
        return e;
    }

    /** One frame as RenderFrame runs it: the layers drawn this frame get their buffers when it is disposed. */
    private static void frame(CacheEntry... layers) {
        // Buffers are handed out at disposePending, not at addUpdatable. So getTexture is read
        // only after frame() returns.
        BaseEngine.incrementFrameCount();
        RenderFrame.beginFrame();
        for (CacheEntry e : layers) {
            RenderFrame.addUpdatable(e);
        }
        RenderFrame.popFrame();
        RenderFrame.disposePending();
    }

    @Test
    public void buffersAreReusedAcrossFramesAndTrimmedToTheBudget() {
        // Counts are checked relative to this starting value, because other elements may already
        // be alive.
        int live = FrameBufferElement.getLiveCount();
        CacheEntry a = entry();
        CacheEntry b = entry();
        frame(a, b);
        assertEquals(live + 2, FrameBufferElement.getLiveCount());

        // a layer of the same size in a later frame takes an idle buffer instead of a new one
        int reused = a.getTexture().getFramebufferId();
        CacheEntry c = entry();
        frame(c);
        assertEquals(reused, c.getTexture().getFramebufferId());
        // a was not drawn in this frame, so its idle buffer went to c and no new one was made.
        assertNull(a.getTexture());
        assertEquals(live + 2, FrameBufferElement.getLiveCount());

        // three layers in one frame go over the budget for that frame...
        frame(a, b, c);
        // Within one frame the budget may be exceeded: every layer drawn gets a buffer.
        assertEquals(live + 3, FrameBufferElement.getLiveCount());
        // ...and the next frame gives the idle ones back down to the budget
        frame(a);
        assertNotNull(a.getTexture());
        // Only a is drawn, so it keeps a buffer, and the idle buffers are trimmed from 3 back to
        // 2.
        assertEquals(live + 2, FrameBufferElement.getLiveCount());
    }

    @Test
    public void popRebindsTheEnclosingBuffer() {
        CacheEntry outer = entry();
        CacheEntry inner = entry();
        frame(outer, inner);
        BindingGLES20.bound.clear();

        FrameBufferManager.pushAndClear(outer.getTexture());
        FrameBufferManager.pushAndClear(inner.getTexture());
        FrameBufferManager.pop();
        FrameBufferManager.pop();

        int o = outer.getTexture().getFramebufferId();
        int i = inner.getTexture().getFramebufferId();
        // push outer, push inner, pop: unbind then rebind outer, pop: unbind
        assertEquals(java.util.Arrays.asList(o, i, 0, o, 0), BindingGLES20.bound);
    }
}
