/*
 * Scene root for the live wallpaper. While the theme engine has not started, it shows a
 * placeholder scene: a full-screen background plane and an earth sprite that spins once.
 * ResourceLoadTask initialises the theme engine on the IO executor, then the placeholder is
 * removed and the engine resumed. Each frame asks the theme engine to draw and gives it the GL
 * screen size. When built with refreshDaily, the helper reports a usage event on creation and
 * again whenever a day has passed between drawn frames.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.TypedValue;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.texture.AsyncBitmapTexture;
import com.engine.parser.texture.loader.TransformSprite;
import com.engine.parser.core.ThemeEngine;
import com.cmcm.net.IoExecutor;
import com.cmcm.net.DeviceInfo;
import com.telbenex.launcher.theme.MainApplication;
import com.telbenex.launcher.theme.R;
import com.telbenex.launcher.theme.base.async.StatsReporter;

public class LiveWallpaperHelper extends SceneObject {

    private static final boolean DEBUG = false;
    private static final String WALLPAPER_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/livewallpaper";
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    private final Context context;
    GridPlane backgroundLayer;
    TransformSprite foregroundSprite;
    /**
     * Starts true. It gates both building the placeholder in loadResources and tearing it down in
     * ResourceLoadTask.
     */
    boolean initialized = true;
    private long lastRefreshTime;
    private boolean shouldRefreshDaily;

    public LiveWallpaperHelper(Context context, boolean refreshDaily) {
        this.context = context;
        shouldRefreshDaily = refreshDaily;
        if (refreshDaily) {
            reportUsage();
            lastRefreshTime = System.currentTimeMillis();
        }
        loadResources(context);
    }

    /**
     * Skipped once the theme engine is initialised, so the placeholder is only built while the
     * theme still has to load.
     */
    private void setupScene() {
        if (!ThemeEngine.getInstance().isInitialized()) {
            int screenWidth = MainApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = MainApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;

            backgroundLayer = new GridPlane(screenWidth, screenHeight);
            backgroundLayer.texture(new AsyncBitmapTexture(new BackgroundTexture(this)));
            addChild(backgroundLayer);
            backgroundLayer.invalidate();

            Bitmap bitmap = BitmapFactory.decodeResource(MainApplication.getAppContext().getResources(), R.drawable.earth);
            // Example: at density 3, a 1920 px screen and a 300 px tall bitmap give top = 942 -
            // (960 - 150) = 132. Both halves use integer division.
            float top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314,
                    MainApplication.getAppContext().getResources().getDisplayMetrics()) - (screenHeight / 2 - bitmap.getHeight() / 2);

            foregroundSprite = new TransformSprite(bitmap.getWidth(), bitmap.getHeight());
            foregroundSprite.position().y = top;
            foregroundSprite.texture(new AsyncBitmapTexture(new ForegroundTexture(this)));
            // RotationAnimation.prepare puts the sprite back at this same y, so the offset holds
            // each time the animation starts.
            foregroundSprite.setTransform(new RotationAnimation(-360, top));
            addChild(foregroundSprite);
            foregroundSprite.setRepeatCount(TransformSprite.NO_LOOP);
            foregroundSprite.start(1000);
            foregroundSprite.invalidate();
        }
    }

    synchronized final void clearScene() {
        // Removal is posted to the widget manager's runnables instead of running on the caller's
        // thread. ResourceLoadTask calls this from the IO executor.
        com.cmcm.gl.engine.c3dengine.view.BaseEngine.getWidgetManager().postToRunnables(new RemoveChildrenTask(this));
    }

    private void reportUsage() {
        if (context != null) {
            // The second reported value is "1" when that launcher package is installed and "0"
            // otherwise.
            String perfix = DeviceInfo.isPackageInstalled(context, "com.telbenex.launcher") ? "1" : "0";
            StatsReporter.report(true, "beautify_livewp_using", "pkgname", context.getPackageName(), "iscml", perfix);
        }
    }

    // the preview is closed: its placeholder scene goes and the theme engine is released
    public void release() {
        clearScene();
        ThemeEngine.getInstance().release();
    }

    public void resume() {
        ThemeEngine.getInstance().onResume();
    }

    public void loadResources(Context context) {
        if (initialized) {
            setupScene();
        }
        // ResourceLoadTask gets the context argument, not the stored field. A PreviewActivity
        // passed here is notified once loading finishes.
        IoExecutor.post(new ResourceLoadTask(this, context));
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        if (shouldRefreshDaily) {
            // Example: with lastRefreshTime at 0, a frame at 86,400,000 ms reports and resets the
            // clock. If no frames are drawn, no report is sent.
            if (System.currentTimeMillis() - lastRefreshTime >= ONE_DAY_MILLIS) {
                reportUsage();
                lastRefreshTime = System.currentTimeMillis();
            }
        }
        ThemeEngine.getInstance().draw(null);
        ThemeEngine.getInstance().setViewSize(com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics.width, com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics.height);

        invalidate();
    }
}
