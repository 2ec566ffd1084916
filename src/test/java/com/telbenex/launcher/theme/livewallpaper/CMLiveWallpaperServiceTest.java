/*
 * Runs the manifest's live wallpaper service as the system would: it creates the engine, gives it
 * a 1080x1920 test surface, makes it visible and waits for frames from the render thread. It then
 * checks that the loaded theme is drawn, that touches reach InputState, and that screen broadcasts
 * pause and resume the theme. The render thread, the engine list and the TouchEngine singleton are
 * static, so tearDown resets them through newProcess and releases ThemeEngine. Polling loops with
 * real-time deadlines bridge the render thread and the theme loader.
 */
package com.telbenex.launcher.theme.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.view.TouchEngine;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLTouchEngine;
import com.cmcm.gl.engine.c3dengine.wallpaper.TestSurfaceHolder;
import com.cmcm.gl.engine.c3dengine.wallpaper.WallpaperServiceBase;
import com.engine.parser.core.EngineCore;
import com.engine.parser.core.LifecycleCallback;
import com.engine.parser.core.ThemeEngine;
import com.engine.parser.theme.InputState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The live wallpaper as Android runs it: the service of the manifest, its engine's surface, frames
 * of the theme loaded through LiveWallpaperHelper, touches to InputState, the screen receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class CMLiveWallpaperServiceTest {

    /**
     * Builds the service; the test takes its engine from it and destroys it last.
     */
    ServiceController<CMLiveWallpaperService> controller;

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so a render thread left behind by a failing
        // assertion is still stopped.
        newProcess();
        ThemeEngine.getInstance().release();
    }

    /**
     * The next test runs as a new process would: the render thread ends, and the wallpaper's TouchEngine
     * singleton goes (the 3D engines share static state, the last one made owns the GL task queue).
     */
    public static void newProcess() {
        if (WallpaperServiceBase.renderThread != null) {
            // Waits for the thread to end before dropping the reference, so it does not go on
            // rendering into the next test.
            WallpaperServiceBase.renderThread.requestExitAndWait();
            WallpaperServiceBase.renderThread = null;
        }
        WallpaperServiceBase.engines.clear();
        WallpaperServiceBase.activeEngine = null;
        try {
            // The field is private, so it is cleared by reflection; a renamed field surfaces as an
            // IllegalStateException instead of a silently kept instance.
            Field instance = TouchEngine.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(GLTouchEngine engine, int frames) throws InterruptedException {
        // Polls every 5 ms for up to 10 s; on timeout the assertion fails with the frame count
        // actually reached in its message.
        for (long end = System.currentTimeMillis() + 10000; engine.getRenderedFrames() < frames
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        assertTrue("frames " + engine.getRenderedFrames(), engine.getRenderedFrames() >= frames);
    }

    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; the trailing 0 is the meta state.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** The pause and resume hooks the theme runs from now on. */
    private static List<String> themeHooks() throws Exception {
        // The EngineCore sits in a private field of the ThemeEngine singleton; reflection reaches
        // it so a lifecycle callback can be registered.
        Field core = ThemeEngine.class.getDeclaredField("engine");
        core.setAccessible(true);
        final List<String> hooks = new ArrayList<String>();
        ((EngineCore) core.get(ThemeEngine.getInstance())).getContext().getEventManager()
                .addLifecycleCallback(new LifecycleCallback() {
                    @Override
                    public void onPause() {
                        hooks.add("pause");
                    }

                    @Override
                    public void onResume() {
                        hooks.add("resume");
                    }
                });
        return hooks;
    }

    @Test
    public void engineDrawsTheLoadedThemeAndHandsTouchesOnAndTheScreenReceiverPausesAndResumesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // The ActivityManager now reports reqGlEsVersion 0x20000, OpenGL ES 2.0, as the device's
        // configuration.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        controller = Robolectric.buildService(CMLiveWallpaperService.class).create();
        GLTouchEngine engine = (GLTouchEngine) controller.get().onCreateEngine();
        TestSurfaceHolder holder = new TestSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        // Two frames show the render thread is running; the theme is then awaited separately, for
        // up to 20 s.
        waitFor(engine, 2);
        for (long end = System.currentTimeMillis() + 20000; !ThemeEngine.getInstance().isInitialized()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(ThemeEngine.getInstance().isInitialized());
        // This first log() result is dropped; only the one taken after three more frames, with the
        // theme initialized, is checked for draws:0.
        SceneObject.log();
        waitFor(engine, engine.getRenderedFrames() + 3);
        assertFalse("the theme is drawn", SceneObject.log().contains("draws:0"));

        engine.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        assertTrue(InputState.isTouching());
        engine.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 260));
        // The move, not the down, sets the coordinates checked here, compared as ints.
        assertEquals(150, InputState.getX());
        assertEquals(260, InputState.getY());
        engine.onTouchEvent(event(MotionEvent.ACTION_UP, 150, 260));
        assertFalse(InputState.isTouching());

        int screen = 0;
        // Counts ScreenStateReceiver registrations, each of which must listen for screen off,
        // screen on and user present; exactly one is expected, so a duplicate registration fails.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof ScreenStateReceiver) {
                assertTrue(w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF));
                assertTrue(w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON));
                assertTrue(w.intentFilter.hasAction(Intent.ACTION_USER_PRESENT));
                screen++;
            }
        }
        assertEquals(1, screen);
        // screen off pauses the running theme, unlocking resumes it
        List<String> hooks = themeHooks();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Robolectric queues the broadcast on the main looper, which must be idled before the
        // hooks are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pause]", hooks.toString());
        // Unlocking, not SCREEN_ON, is the broadcast sent here to resume.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pause, resume]", hooks.toString());

        // Tears down in the reverse order of setup.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        controller.destroy();
    }
}
