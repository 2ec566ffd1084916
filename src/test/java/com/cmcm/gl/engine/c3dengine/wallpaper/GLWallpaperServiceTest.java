/*
 * Holds the polling helpers and counting doubles the wallpaper tests share, and checks one
 * engine's life on the render thread: nothing drawn while hidden, one EGL context, a frame only
 * when one is asked for, no frames while hidden again, and the thread gone once the service is
 * destroyed. Each wait polls every 5 ms up to WAIT_MS and then asserts, so a stuck thread fails
 * the test instead of hanging it.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.c3dengine.view.TouchEngine;
import com.telbenex.launcher.theme.livewallpaper.CMLiveWallpaperServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GLWallpaperServiceTest {
    /**
     * Upper bound on every poll; QUIET_MS is how long no new frame must appear before a frame
     * count counts as settled.
     */
    private static final long WAIT_MS = 5000;
    private static final long QUIET_MS = 150;

    /**
     * Empty concrete subclass so Robolectric can build and create the service.
     */
    public static class Service extends GLWallpaperService {
    }

    /** EGL contexts the render thread makes */
    static class CountingContexts extends DefaultEglConfigChooser {
        /**
         * Bumped each time the render thread asks for a context, so a test can show the context is
         * made once.
         */
        final AtomicInteger created = new AtomicInteger();

        @Override
        public EGLContext createContext(EGLDisplay display, EGLConfig config, int eglVersion) {
            created.incrementAndGet();
            return super.createContext(display, config, eglVersion);
        }
    }

    static class CountingPlane extends GridPlane {
        final AtomicInteger draws = new AtomicInteger();

        CountingPlane() {
            super(100, 100);
        }

        @Override
        public void draw() {
            super.draw();
            draws.incrementAndGet();
        }
    }

    private ServiceController<Service> controller;
    private Service service;

    @Before
    public void setUp() {
        controller = Robolectric.buildService(Service.class).create();
        service = controller.get();
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    @After
    public void tearDown() {
        CMLiveWallpaperServiceTest.newProcess();
    }

    /**
     * Sleeps 5 ms between reads until the counter reaches atLeast or WAIT_MS runs out; the
     * assertion then fails with both numbers rather than waiting longer.
     */
    public static void waitFor(AtomicInteger counter, int atLeast) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (counter.get() < atLeast && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue("expected " + atLeast + " got " + counter.get(), counter.get() >= atLeast);
    }

    public static void waitForFrames(RenderThread thread, int atLeast) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (thread.getRenderedFrames() < atLeast && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue("frames " + thread.getRenderedFrames(), thread.getRenderedFrames() >= atLeast);
    }

    /** Frame count once the frames asked for so far are drawn (no new one for QUIET_MS). */
    public static int settledFrames(RenderThread thread) throws InterruptedException {
        int frames;
        long end = System.currentTimeMillis() + WAIT_MS;
        // Each pass samples the count and sleeps QUIET_MS; the loop ends on a pass where the count
        // did not change. Samples 3 then 5 repeat, 5 then 5 return 5. Past WAIT_MS the last sample
        // is returned as it stands.
        do {
            frames = thread.getRenderedFrames();
            Thread.sleep(QUIET_MS);
        } while (frames != thread.getRenderedFrames() && System.currentTimeMillis() < end);
        return frames;
    }

    @Test
    public void engineRendersTheSceneRootOnRequestWhileVisibleAndStopsWithTheService() throws Exception {
        // Root and EGL chooser are set before onCreate, after which the render thread exists and
        // runs.
        GLTouchEngine engine = (GLTouchEngine) service.onCreateEngine();
        CountingPlane plane = new CountingPlane();
        TouchEngine.get(service, engine).setRoot(plane);
        CountingContexts contexts = new CountingContexts();
        engine.setEglConfigChooser(contexts);
        TestSurfaceHolder holder = new TestSurfaceHolder();
        engine.onCreate(holder);
        RenderThread thread = WallpaperServiceBase.renderThread;
        assertNotNull(thread);
        assertTrue(thread.isAlive());

        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
        // Sized but not yet visible: after the quiet window the frame count must still be zero.
        Thread.sleep(QUIET_MS);
        assertEquals("hidden engine draws nothing", 0, thread.getRenderedFrames());

        engine.onVisibilityChanged(true);
        waitFor(plane.draws, 1);
        // The first draw made exactly one context through the counting chooser.
        assertEquals(1, contexts.created.get());
        assertEquals("short side is the width", 1080, SceneRenderer.surfaceWidth);
        // SceneRenderer records the id of the thread that renders, which must be the shared render
        // thread.
        assertEquals(thread.getId(), SceneRenderer.threadId);

        // render when dirty: one frame per request
        int frames = settledFrames(thread);
        engine.requestRender();
        waitForFrames(thread, frames + 1);
        plane.invalidate();
        waitForFrames(thread, frames + 2);
        Thread.sleep(QUIET_MS);
        assertEquals(frames + 2, thread.getRenderedFrames());

        // Hidden, a request adds nothing; visible again, at least one frame is drawn.
        engine.onVisibilityChanged(false);
        int paused = thread.getRenderedFrames();
        engine.requestRender();
        Thread.sleep(QUIET_MS);
        assertEquals("paused", paused, thread.getRenderedFrames());
        engine.onVisibilityChanged(true);
        waitForFrames(thread, paused + 1);

        // Surface, engine and service go down in that order; the thread must exit and the static
        // reference be cleared.
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        controller.destroy();
        thread.join(WAIT_MS);
        assertFalse(thread.isAlive());
        assertNull(WallpaperServiceBase.renderThread);
    }
}
