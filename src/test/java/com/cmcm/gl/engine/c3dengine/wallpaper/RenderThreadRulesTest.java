/*
 * Checks the rules of the one render thread that all engines of a service share: a second engine
 * uses the same thread, the engine whose surface was sized last is drawn, destroying its surface
 * hands drawing back to the other engine on the same EGL context, and a second setRenderer is
 * refused. It also checks that queueEvent runs runnables in order on that thread while nothing is
 * drawn. SceneRenderer.surfaceWidth is written on the render thread, so it is polled rather than
 * read once.
 */
package com.cmcm.gl.engine.c3dengine.wallpaper;

import static com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;

import com.cmcm.gl.engine.c3dengine.view.TouchEngine;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperServiceTest.CountingContexts;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperServiceTest.CountingPlane;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperServiceTest.Service;
import com.telbenex.launcher.theme.livewallpaper.CMLiveWallpaperServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RenderThreadRulesTest {

    @After
    public void tearDown() {
        CMLiveWallpaperServiceTest.newProcess();
    }

    /**
     * Builds and creates a service whose ActivityManager reports OpenGL ES 2.0, as each test
     * needs.
     */
    private static Service service() {
        Service service = Robolectric.buildService(Service.class).create().get();
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
        return service;
    }

    /**
     * Polls every 5 ms for up to five seconds, then asserts, so a width never reached fails with
     * the value seen.
     */
    private static void waitForWidth(int width) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (SceneRenderer.surfaceWidth != width && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(width, SceneRenderer.surfaceWidth);
    }

    @Test
    public void previewAndHomeEnginesShareTheThreadWhichFollowsTheActiveSurface() throws Exception {
        Service service = service();
        GLTouchEngine home = (GLTouchEngine) service.onCreateEngine();
        CountingPlane plane = new CountingPlane();
        TouchEngine.get(service, home).setRoot(plane);
        CountingContexts contexts = new CountingContexts();
        home.setEglConfigChooser(contexts);
        TestSurfaceHolder homeHolder = new TestSurfaceHolder();
        home.onCreate(homeHolder);
        RenderThread thread = WallpaperServiceBase.renderThread;
        home.onSurfaceCreated(homeHolder);
        // A 720 x 1280 surface: the renderer takes 720 as its width.
        home.onSurfaceChanged(homeHolder, PixelFormat.RGBA_8888, 720, 1280);
        home.onVisibilityChanged(true);
        waitFor(plane.draws, 1);
        assertEquals(720, SceneRenderer.surfaceWidth);

        GLTouchEngine preview = (GLTouchEngine) service.onCreateEngine();
        // The preview gets a TouchEngine but no root of its own.
        TouchEngine.get(service, preview);
        TestSurfaceHolder previewHolder = new TestSurfaceHolder();
        preview.onCreate(previewHolder);
        assertSame("one thread for all engines", thread, WallpaperServiceBase.renderThread);
        preview.onSurfaceCreated(previewHolder);
        // Sizing the preview's surface makes it the active engine before it is visible; once
        // visible the width becomes 1080.
        preview.onSurfaceChanged(previewHolder, PixelFormat.RGBA_8888, 1080, 1920);
        assertSame(preview, WallpaperServiceBase.activeEngine);
        preview.onVisibilityChanged(true);
        waitForWidth(1080);

        int draws = plane.draws.get();
        // With the preview's surface gone the home engine is active again: the width returns to
        // 720 and the home root draws once more, on the first context.
        preview.onSurfaceDestroyed(previewHolder);
        assertSame("the remaining engine takes over", home, WallpaperServiceBase.activeEngine);
        waitForWidth(720);
        waitFor(plane.draws, draws + 1);
        assertEquals("the context outlives the surfaces", 1, contexts.created.get());

        // The thread already runs, so setRenderer on another engine must throw
        // IllegalStateException.
        try {
            preview.setRenderer(null);
            fail("setRenderer must not start a second thread");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void queuedEventsRunInOrderOnTheRenderThreadEvenWhilePaused() throws Exception {
        Service service = service();
        GLTouchEngine engine = (GLTouchEngine) service.onCreateEngine();
        TouchEngine.get(service, engine);
        TestSurfaceHolder holder = new TestSurfaceHolder();
        engine.onCreate(holder);
        // The surface is created but never sized nor made visible, so the engine stays hidden
        // throughout.
        engine.onSurfaceCreated(holder);

        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        final AtomicInteger done = new AtomicInteger();
        // Three runnables queued in the order a, b, c; each records its name and the thread it ran
        // on.
        for (final String name : new String[]{"a", "b", "c"}) {
            engine.queueEvent(new Runnable() {
                public void run() {
                    ran.add(name);
                    threads.add(Thread.currentThread());
                    done.incrementAndGet();
                }
            });
        }
        waitFor(done, 3);
        assertEquals("[a, b, c]", ran.toString());
        // Each ran on the shared render thread, in queue order, and no frame was drawn.
        for (Thread t : threads) {
            assertSame(WallpaperServiceBase.renderThread, t);
        }
        assertEquals("nothing drawn while hidden", 0, engine.getRenderedFrames());
    }
}
