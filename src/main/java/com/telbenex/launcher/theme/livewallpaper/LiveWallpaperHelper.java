package com.telbenex.launcher.theme.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.TypedValue;

import com.cmcm.gl.engine.c3dengine.objects.g;
import com.cmcm.gl.engine.c3dengine.objects.j;
import com.cmcm.gl.engine.texture.h;
import com.engine.parser.texture.loader.l;
import com.engine.parser.core.p;
import com.telbenex.launcher.cmbase.utils.i;
import com.telbenex.launcher.theme.AppUtils;
import com.telbenex.launcher.theme.MainApplication;
import com.telbenex.launcher.theme.R;
import com.telbenex.launcher.theme.base.async.StatsReporter;

public class LiveWallpaperHelper extends g {

    private static final boolean DEBUG = false;
    private static final String WALLPAPER_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/livewallpaper";
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    private final Context context;
    j backgroundLayer;
    l foregroundSprite;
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

    private void setupScene() {
        if (!p.a().c()) {
            int screenWidth = MainApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = MainApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;

            backgroundLayer = new j(screenWidth, screenHeight);
            backgroundLayer.texture(new h(new BackgroundTexture(this)));
            addChild(backgroundLayer);
            backgroundLayer.invalidate();

            Bitmap bitmap = BitmapFactory.decodeResource(MainApplication.getAppContext().getResources(), R.drawable.earth);
            float top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314,
                    MainApplication.getAppContext().getResources().getDisplayMetrics()) - (screenHeight / 2 - bitmap.getHeight() / 2);

            foregroundSprite = new l(bitmap.getWidth(), bitmap.getHeight());
            foregroundSprite.position().b = top;
            foregroundSprite.texture(new h(new ForegroundTexture(this)));
            foregroundSprite.a(new RotationAnimation(-360, top));
            addChild(foregroundSprite);
            foregroundSprite.b(-1);
            foregroundSprite.c(1000);
            foregroundSprite.invalidate();
        }
    }

    synchronized final void clearScene() {
        com.cmcm.gl.engine.c3dengine.a.b.g().d(new RemoveChildrenTask(this));
    }

    private void reportUsage() {
        if (context != null) {
            String perfix = AppUtils.isPackageInstalled(context, "com.telbenex.launcher") ? "1" : "0";
            StatsReporter.report(true, "beautify_livewp_using", "pkgname", context.getPackageName(), "iscml", perfix);
        }
    }

    public void resume() {
        p.a().f();
    }

    public void loadResources(Context context) {
        if (initialized) {
            setupScene();
        }
        i.a(6, new ResourceLoadTask(this, context));
    }

    @Override
    public void onDrawChildStart() {
        super.onDrawChildStart();
        if (shouldRefreshDaily) {
            if (System.currentTimeMillis() - lastRefreshTime >= ONE_DAY_MILLIS) {
                reportUsage();
                lastRefreshTime = System.currentTimeMillis();
            }
        }
        p.a().a(null);
        p.a().c(com.cmcm.gl.engine.c3dengine.c.a_2.m, com.cmcm.gl.engine.c3dengine.c.a_2.n);

        invalidate();
    }
}
