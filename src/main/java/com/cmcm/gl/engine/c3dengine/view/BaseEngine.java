/*
 * Base for the engine variants: the constructor registers with Tweener, derives the ScreenMetrics
 * density values and creates the WidgetManager and BitmapManager that the static getters hand out.
 * Subclasses supply the view and the way a frame is requested, and onSurfaceChanged passes the
 * surface size to ScreenMetrics.
 */
package com.cmcm.gl.engine.c3dengine.view;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.tween.Tweener;
import com.cmcm.gl.engine.util.ScreenUtils;

import javax.microedition.khronos.opengles.GL10;

public abstract class BaseEngine {
    public static final String TAG = "CEngine";

    /**
     * Frame counter shared by all engines, changed only through the three static methods below.
     */
    private static int frameCount = 0;

    protected final Handler handler;

    /**
     * These are static, so each new engine replaces the context and managers that the static
     * getters return.
     */
    private static Context appContext;
    private static WidgetManager widgetManager;
    private static BitmapManager textureManager;

    public BaseEngine(Context context) {
        Tweener.setEngine(this);

        appContext = context.getApplicationContext();
        // new Handler() binds to the calling thread's Looper, so an engine must be constructed on
        // a thread that has one.
        handler = new Handler();

        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        ScreenMetrics.density = dm.density;

        // Density is floored at 0.8. For example, density 0.75 gives clampedDensity 0.8 and
        // densityScale about 1.067, while density 2.0 gives scale 1.0, half 1.0, third about 0.667
        // and two-thirds about 1.333.
        ScreenMetrics.clampedDensity = dm.density;
        if (ScreenMetrics.clampedDensity < 0.8f) {
            ScreenMetrics.clampedDensity = 0.8f;
        }
        ScreenMetrics.densityScale = ScreenMetrics.clampedDensity / ScreenMetrics.density;
        ScreenMetrics.halfDensity = ScreenMetrics.clampedDensity / 2.0f;
        ScreenMetrics.thirdDensity = ScreenMetrics.clampedDensity / 3.0f;
        ScreenMetrics.twoThirdsDensity = ScreenMetrics.clampedDensity / 1.5f;
        ScreenMetrics.statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        // Created last because WidgetManager keeps this engine and calls its requestRender and
        // getHandler.
        widgetManager = new WidgetManager(this);
        textureManager = new BitmapManager();
    }

    public static void setFrameCount(int iFrameCount) {
        frameCount = iFrameCount;
    }

    public static int getFrameCount() {
        return frameCount;
    }

    public static void incrementFrameCount() {
        frameCount++;
    }

    public static WidgetManager getWidgetManager() {
        return widgetManager;
    }

    public static BitmapManager getTextureManager() {
        return textureManager;
    }

    public static Context getContext() {
        return appContext;
    }

    public abstract SurfaceView getView();

    public abstract void requestRender();

    public Handler getHandler() {
        return handler;
    }

    public void onSurfaceChanged(GL10 unused, final int width, final int height) {
        ScreenMetrics.setSize(width, height);
    }

    public void onResume() {
        Tweener.resume(this);
    }
}
