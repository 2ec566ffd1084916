/*
 * Brings one GLTouchEngine of a Robolectric wallpaper service up to a visible 1000 x 1000 surface
 * with a counting scene as its root, then checks what reaches the render thread and both touch
 * listeners. The steps keep this order: engine made, TouchEngine root and listener set, surface
 * created and sized, engine made visible; only then are frames drawn. Posted work, invalidation
 * and touches are checked after that, and the service is torn down last. Waits poll counters,
 * since drawing happens on another thread.
 */
package com.cmcm.gl.engine.c3dengine.view;

import static com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperServiceTest.waitFor;
import static com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperServiceTest.waitForFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLTouchEngine;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperServiceTest;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperServiceTest.Service;
import com.cmcm.gl.engine.c3dengine.wallpaper.RenderThread;
import com.cmcm.gl.engine.c3dengine.wallpaper.TestSurfaceHolder;
import com.cmcm.gl.engine.c3dengine.wallpaper.TouchListener;
import com.cmcm.gl.engine.c3dengine.wallpaper.WallpaperServiceBase;
import com.telbenex.launcher.theme.livewallpaper.CMLiveWallpaperServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TouchEngineTest {

    /**
     * A 100 x 100 grid plane that is its own mouse listener; it counts finished draws and records
     * by name the gestures it accepts.
     */
    static class Scene extends GridPlane implements SceneObject.MouseEventListener {
        /**
         * Bumped by draw() and read by the waiting test thread, hence atomic.
         */
        final AtomicInteger draws = new AtomicInteger();
        final List<String> gestures = Collections.synchronizedList(new ArrayList<String>());

        Scene() {
            super(100, 100);
            calAABB();
            // At (500, -500) the plane sits where the touch at pixel (500, 500) of the 1000 x 1000
            // surface lands, as the down and tap below require.
            position().set(500, -500, 0);
        }

        @Override
        public void draw() {
            super.draw();
            draws.incrementAndGet();
        }

        @Override
        public MouseEventListener getMouseEventListener() {
            return this;
        }

        /**
         * Returning true claims the gesture; onMove and onFling return false and record nothing.
         */
        public boolean onDown(MotionEvent e) {
            gestures.add("down");
            return true;
        }

        public boolean onMove(MotionEvent down, MotionEvent e) {
            return false;
        }

        public boolean onTouchUp(MotionEvent e) {
            gestures.add("up");
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return false;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            gestures.add("tap");
            return true;
        }
    }

    @After
    public void tearDown() {
        // Runs after every test; the test reads static state such as ScreenMetrics.width and
        // WallpaperServiceBase.renderThread that outlives a single test.
        CMLiveWallpaperServiceTest.newProcess();
    }

    @Test
    public void sceneRendererDrawsTheRootOnTheSharedThreadAndTouchReachesSceneAndApp() throws Exception {
        // a fresh process: SceneRenderer sets the projection when the surface size is new
        ScreenMetrics.setSize(0, 0);
        ServiceController<Service> controller = Robolectric.buildService(Service.class).create();
        Service service = controller.get();
        ConfigurationInfo info = new ConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0 in ConfigurationInfo's encoding, major version in the high 16
        // bits; the shadowed ActivityManager reports it to the service.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);

        GLTouchEngine engine = service.createEngine();
        TouchEngine touchEngine = TouchEngine.get(service, engine);
        Scene scene = new Scene();
        touchEngine.setRoot(scene);
        final List<MotionEvent> appEvents = Collections.synchronizedList(new ArrayList<MotionEvent>());
        touchEngine.setTouchListener(new TouchListener() {
            public void onTouch(MotionEvent event) {
                appEvents.add(event);
            }
        });

        TestSurfaceHolder holder = new TestSurfaceHolder();
        engine.onCreate(holder);
        // The render thread exists once onCreate has run; it is kept to count frames and to join
        // at the end.
        RenderThread thread = WallpaperServiceBase.renderThread;
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1000, 1000);
        engine.onVisibilityChanged(true);
        // The first finished draw of the root shows the surface has reached the renderer;
        // ScreenMetrics then holds the width given to onSurfaceChanged.
        waitFor(scene.draws, 1);
        assertEquals(1000, ScreenMetrics.width);

        // GL-thread runnables run before the next frame, tasks after it
        final AtomicInteger order = new AtomicInteger();
        final AtomicInteger runnableAt = new AtomicInteger(-1);
        final AtomicInteger taskAt = new AtomicInteger(-1);
        // the frames the surface and visibility changes asked for are drawn first
        GLWallpaperServiceTest.settledFrames(thread);
        // Counted after settling, so any draw beyond this number follows the two posts below.
        final int drawsBefore = scene.draws.get();
        BaseEngine.getWidgetManager().postToRunnables(new Runnable() {
            public void run() {
                runnableAt.set(scene.draws.get());
            }
        });
        BaseEngine.getWidgetManager().postToTasks(new Runnable() {
            public void run() {
                taskAt.set(scene.draws.get());
                order.incrementAndGet();
            }
        });
        // Only the task bumps order; runnableAt is already set by then since runnables come first.
        // The runnable must see drawsBefore, no new frame yet, and the task a larger count.
        waitFor(order, 1);
        assertEquals(drawsBefore, runnableAt.get());
        assertTrue(taskAt.get() > drawsBefore);

        int frames = thread.getRenderedFrames();
        // Invalidating the root asks for one more frame, which the wait below must see.
        scene.invalidate();
        waitForFrames(thread, frames + 1);

        // A down and an up 50 ms apart at the same point make a tap on the plane; the expected
        // list has no "up", so only onDown and onSingleTapUp record. Both raw events also reach
        // the app listener.
        long down = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 500, 0));
        engine.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 500, 500, 0));
        assertEquals("[down, tap]", scene.gestures.toString());
        assertEquals(2, appEvents.size());
        assertSame(scene, scene.getHittingTarget(0, 0, false));

        // Destroying the surface and then the service must end the render thread within five
        // seconds.
        engine.onSurfaceDestroyed(holder);
        controller.destroy();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
