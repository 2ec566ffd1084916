/*
 * Drives PreviewActivity through Robolectric as the launcher would start it. The tests cover the
 * GL view tree, the placeholder scene shown until the theme engine has loaded, the scripted demo
 * and the dialog it ends with, and the bottom bar chosen by whether the host package is installed.
 * They also cover the disable extra and the back key. launch sets up the activity, then plays the
 * GPU thread by calling the renderer's surface and draw callbacks itself. frames and run advance
 * the paused main looper, so choreographer callbacks and animations fire only when a test asks for
 * them. tearDown releases the engine and resets the shared singletons, so each test starts from
 * fresh process state.
 */
package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cm.util.InfocPrefs;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.renderer.EngineRenderer;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.net.InstalledPackages;
import com.cmcm.net.IoExecutor;
import com.engine.parser.core.ThemeEngine;
import com.engine.parser.texture.loader.TransformSprite;
import com.telbenex.launcher.theme.livewallpaper.CMLiveWallpaperService;
import com.telbenex.launcher.theme.livewallpaper.CMLiveWallpaperServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The preview as the launcher starts it: GL tree, placeholder then theme, demo and dialog, bottom bar,
 * other starts. The GPU thread's calls of the renderer are made here (GLSurfaceView's EGL10 thread
 * can't run under Robolectric); frames come with the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * The expected store link is this prefix followed by a source tag and the channel id set in
     * setUp.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=hd.backgrounds.wallpapers.theme"
            + "&referrer=utm_source%3Dlivewp_";

    Application app;
    ActivityController<PreviewActivity> controller;
    PreviewActivity activity;
    EngineRenderer renderer;

    @Before
    public void setUp() {
        // With the choreographer paused, frame callbacks run only when the looper clock is
        // advanced, so tests control exactly how much time passes.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // This channel id appears in the store link checked by the host-missing test.
        InfocPrefs.getInstance(app).setAppChannelId("200001");
    }

    @After
    public void tearDown() {
        // Skipped when no activity was launched or a test has already destroyed it.
        if (controller != null && !activity.isDestroyed()) {
            controller.destroy();
        }
        // These singletons outlive the activity, so the theme engine, channel id and host package
        // entry are reset and a new process is simulated. Otherwise the next test would see this
        // one's state.
        ThemeEngine.getInstance().release();
        InfocPrefs.getInstance(app).setAppChannelId(null);
        InstalledPackages.getInstance().removePackage(PreviewConfig.HOST_PACKAGE);
        CMLiveWallpaperServiceTest.newProcess();
    }

    void launch() {
        controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        activity = controller.get();
        // One frame of looper time lets layout run, so the surface view already has the size
        // passed to onSurfaceChanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        renderer = GLEngine.getInstance().getRenderer();
        // Called in the order a GL thread would use: surface created, surface changed, then a
        // draw.
        renderer.onSurfaceCreated(null, null);
        View surface = GLEngine.getInstance().getSurfaceView();
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        frames(1);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            // Set before every draw so each call is treated as a requested frame.
            renderer.frameRequested = true;
            renderer.onDrawFrame(null);
        }
    }

    // time passes frame by frame, as the display's vsync brings the animation frames
    void run(long ms) {
        // Steps of 16 ms. For example, run(300) makes 19 steps (t = 0, 16, ..., 288), which is 304
        // ms of looper time.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    void waitForTheme() throws InterruptedException {
        // Polls in real time for up to 20 s, because the theme loads on a background thread that
        // the looper clock does not drive.
        for (long end = System.currentTimeMillis() + 20000; !ThemeEngine.getInstance().isInitialized()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue("theme loaded", ThemeEngine.getInstance().isInitialized());
    }

    GLViewGroup content() {
        // The root's first child is the scroll layout, and its first child is the content group
        // that holds the preview, the cursor image and the bottom bar.
        GLViewGroup scroll = (GLViewGroup) ((GLViewGroup) GLEngine.getInstance().getView()).getChildAt(0);
        return (GLViewGroup) scroll.getChildAt(0);
    }

    // a finger on the GL surface, as Android hands it to the surface view
    void tap(GLView view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The centre of the view in screen coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View surface = GLEngine.getInstance().getSurfaceView();
        // Sent to the surface view, not to the GL view, so the touch goes through the engine's own
        // routing to reach its target.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    void waitForLog(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Reports appear as log lines under this tag and may come from another thread, so the
            // log is polled for up to 5 s.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CMLTheme: StatsReporter")) {
                if (item.msg.contains(text)) {
                    return;
                }
            }
        }
        throw new AssertionError("no report " + text);
    }

    @Test
    public void startShowsThePreviewWithThePlaceholderUntilTheThemeIsLoaded() throws Exception {
        // A task that blocks IoExecutor for up to 30 s holds back work queued after it, so the
        // placeholder can be inspected. The finally releases it even when an assertion fails.
        final CountDownLatch hold = new CountDownLatch(1);
        IoExecutor.post(new Runnable() {
            public void run() {
                try {
                    hold.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException ignore) {
                }
            }
        });
        try {
            showsThePlaceholder();
        } finally {
            hold.countDown();
        }
        waitForTheme();
        frames(2);
        // A render target with no children means the placeholder background and earth have been
        // removed.
        assertEquals("the theme replaced the placeholder", 0, preview().renderItem.getTarget().numChildren());
        assertTrue(activity.animating);
    }

    private PreviewGLView preview() {
        return (PreviewGLView) content().getChildAt(0);
    }

    private void showsThePlaceholder() throws Exception {
        launch();
        GLViewGroup content = content();
        assertTrue(((GLViewGroup) GLEngine.getInstance().getView()).getChildAt(0) instanceof ScrollableFrameLayout);
        PreviewGLView preview = (PreviewGLView) content.getChildAt(0);
        assertTrue(content.getChildAt(1) instanceof GLImageView);
        // The cursor image stays hidden until the demo starts.
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
        assertNotNull(content.getChildAt(2).findViewById(R.id.theme_preview_bottom_bar));
        assertTrue(preview.getWidth() > 0 && preview.getHeight() > 0);

        // background and rotating earth while the theme loads
        SceneObject scene = preview.renderItem.getTarget();
        assertFalse(ThemeEngine.getInstance().isInitialized());
        // The placeholder has two children: a background GridPlane at index 0 and the earth sprite
        // at index 1.
        assertEquals(2, scene.numChildren());
        assertTrue(scene.getChildAt(0) instanceof GridPlane);
        TransformSprite earth = (TransformSprite) scene.getChildAt(1);
        // This call starts a fresh count. Three frames over two objects must then show as 6 draws
        // in the next call.
        SceneObject.log();
        frames(2);
        run(300);
        frames(1);
        assertTrue(SceneObject.log().contains("draws:6\n"));
        // A negative z rotation after 300 ms of looper time shows that the earth's animation
        // follows the clock.
        assertTrue("earth turns", earth.rotation().z < 0);
    }

    @Test
    public void demoRunsThenTheDialogOpensOnceAndSetsTheWallpaper() throws Exception {
        launch();
        waitForTheme();
        // Runs the work posted to the main thread by the finished load before the demo is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.animating);
        GLImageView cursor = activity.cursorImage;
        run(800);
        assertEquals(View.VISIBLE, cursor.getVisibility());
        // After 800 ms the demo's finger cursor is visible and has moved away from its start.
        assertTrue("the finger moves", cursor.getTranslationX() != 0 || cursor.getTranslationY() != 0);
        assertNull(ShadowDialog.getLatestDialog());

        // Eight more seconds finish the demo, which opens the dialog and clears animating.
        run(8000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.animating);

        // a second demo ends without another dialog
        activity.startScrollAnimation(0);
        // Nine seconds cover a whole second demo; a count of one shown dialog proves no second
        // dialog opened.
        run(9000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The set button closes the dialog and asks the system to choose this app's live wallpaper
        // service.
        dialog.findViewById(R.id.dialog_set_button).performClick();
        assertFalse(dialog.isShowing());
        Intent set = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        assertEquals(new ComponentName(app, CMLiveWallpaperService.class),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // showDialog opens the dialog directly; its close button dismisses it without starting any
        // activity.
        activity.showDialog();
        activity.previewDialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(activity.previewDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hostMissingSetButtonOpensTheStorePageAndIsReported() throws Exception {
        // With no host recorded in InstalledPackages, the store bar is the one shown.
        InstalledPackages.getInstance().removePackage(PreviewConfig.HOST_PACKAGE);
        launch();
        GLView bar = activity.bottomBar;
        assertEquals(View.VISIBLE, bar.findViewById(R.id.theme_preview_bottom_bar).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.ad_hint_bottom_bar).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.ad_ok_bottom_bar).getVisibility());

        // The tap goes through the surface to the set button, which opens the store page because
        // no host is installed.
        tap(bar.findViewById(R.id.preview_set_button));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "bt_200001", store.getDataString());
        // The click must appear in the stats log with this package name.
        waitForLog("beautify_livewp_click pkgname=" + app.getPackageName() + "&click=20");
    }

    // the host app is installed, and Android tells the receivers that listen for it
    void installHost() {
        PackageInfo info = new PackageInfo();
        info.packageName = PreviewConfig.HOST_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PreviewConfig.HOST_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The shadow package manager installs without broadcasting, so the broadcast is sent by
        // hand and the looper idled to deliver it to the receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PreviewConfig.HOST_PACKAGE)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHostInstalledOrRemovedAfterTheFirstCheckIsSeenByTheNextPreview() {
        InstalledPackages.getInstance().removePackage(PreviewConfig.HOST_PACKAGE);
        launch();
        assertEquals(View.VISIBLE, activity.bottomBar.findViewById(R.id.theme_preview_bottom_bar).getVisibility());
        // Each preview is fully torn down before the package changes, so the next launch must see
        // the new state delivered by the broadcast.
        controller.pause().stop().destroy();

        installHost();
        launch();
        assertEquals(View.VISIBLE, activity.bottomBar.findViewById(R.id.ad_hint_bottom_bar).getVisibility());
        assertEquals(View.GONE, activity.bottomBar.findViewById(R.id.theme_preview_bottom_bar).getVisibility());
        controller.pause().stop().destroy();

        shadowOf(app.getPackageManager()).deletePackage(PreviewConfig.HOST_PACKAGE);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PreviewConfig.HOST_PACKAGE)));
        shadowOf(Looper.getMainLooper()).idle();
        launch();
        assertEquals(View.VISIBLE, activity.bottomBar.findViewById(R.id.theme_preview_bottom_bar).getVisibility());
    }

    @Test
    public void hostInstalledShowsTheHintBarWhoseButtonsOpenTheHostOrTurnTheHintOff() throws Exception {
        installHost();
        PackageManager pm = app.getPackageManager();
        ComponentName host = new ComponentName(PreviewConfig.HOST_PACKAGE, PreviewConfig.HOST_PACKAGE + ".Main");
        // Gives the host a launcher activity, so the open button has an activity to start.
        shadowOf(pm).addActivityIfNotPresent(host);
        shadowOf(pm).addIntentFilterForActivity(host, new android.content.IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});
        launch();
        GLView bar = activity.bottomBar;
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ad_hint_bottom_bar).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.theme_preview_bottom_bar).getVisibility());

        // Called directly on the activity, not through a tap; the host's package must be the next
        // activity started.
        activity.onClick(bar.findViewById(R.id.ad_ok_bottom_bar_text));
        assertEquals(PreviewConfig.HOST_PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        waitForLog("click=22");

        assertTrue(PreviewConfig.getInstance().isEnabled());
        // Tapping the hint bar itself turns the preview hint off in PreviewConfig.
        tap(bar.findViewById(R.id.ad_hint_bottom_bar));
        assertFalse("hint turned off", PreviewConfig.getInstance().isEnabled());
    }

    @Test
    public void disablePreviewExtraDisablesTheLauncherEntryAndFinishes() {
        // Only create is run, because the activity finishes during onCreate.
        controller = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("disable_preview", true)).create();
        activity = controller.get();
        assertTrue(activity.isFinishing());
        // The extra disables the activity's launcher component, and the activity finishes before
        // the bottom bar is built, so bottomBar stays null.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, PreviewActivity.class)));
        assertNull(activity.bottomBar);
    }

    @Test
    public void pauseStopsTheSceneResumeDrawsItBackKeyExitsDestroyReleasesIt() throws Exception {
        launch();
        waitForTheme();
        frames(1);
        // While the activity is paused, two frames must draw no scene objects (draws:0); after
        // resume, drawing comes back.
        controller.pause();
        SceneObject.log();
        frames(2);
        assertTrue("paused: no scene", SceneObject.log().contains("draws:0"));
        controller.resume();
        frames(2);
        assertFalse(SceneObject.log().contains("draws:0"));

        // The back key must be consumed and must finish the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroy must release the theme and leave no GL engine instance.
        assertFalse("theme released", ThemeEngine.getInstance().isInitialized());
        assertNull(GLEngine.getInstance());
    }
}
