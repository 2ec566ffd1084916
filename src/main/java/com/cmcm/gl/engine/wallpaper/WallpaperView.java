/*
 * Shows the device's static system wallpaper as an image view sized to the screen. On construction
 * it reads the screen size, sets centre-crop scaling and loads the wallpaper once. The bitmap
 * comes from WallpaperManager, is scaled to the screen dimensions, passed through
 * BitmapUtils.processBitmap and set as the image. It also registers a receiver for
 * wallpaper-change broadcasts, plus a lifecycle callback that unregisters both when the creating
 * activity is destroyed.
 */
package com.cmcm.gl.engine.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.cmcm.gl.util.BitmapUtils;
import com.cmcm.gl.engine.util.ScreenUtils;
import com.cmcm.gl.widget.GLImageView;

public class WallpaperView extends GLImageView {
    private WallpaperManager wallpaperManager;
    private BaseWallpaperReceiver receiver;
    /**
     * Holds the last bitmap given to setImageBitmap. It is recycled at the start of each reload,
     * so no other code should keep using it after that.
     */
    private Bitmap scaledBitmap;
    private int screenWidth;
    private int screenHeight;

    public WallpaperView(Activity activity) {
        super(activity);
        initialize(activity);
    }

    // A live wallpaper provides no bitmap, so only a static wallpaper yields a drawable here.
    private static BitmapDrawable getWallpaperDrawable(WallpaperManager wallpaperManager) {
        Drawable wallpaperDrawable = null;
        BitmapDrawable wallpaperBitmapDrawable = null;

        // A non-null WallpaperInfo marks a live wallpaper, and in that case the result stays null.
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if (wallpaperInfo != null) {
            wallpaperInfo.getComponent();
        } else {
            // A failure in getDrawable is swallowed and a non-bitmap drawable is ignored, so the
            // caller sees null in both cases.
            try {
                wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable instanceof BitmapDrawable) {
                    wallpaperBitmapDrawable = (BitmapDrawable) wallpaperDrawable;
                }
            } catch (Exception e1) {
            }
        }
        return wallpaperBitmapDrawable;
    }

    private void updateWallpaper() {
        long time = System.currentTimeMillis();
        // Recycling happens before the new wallpaper is fetched, whatever that fetch returns.
        if (scaledBitmap != null)
            scaledBitmap.recycle();
        BitmapDrawable wallpaperDrawable = getWallpaperDrawable(wallpaperManager);
        System.currentTimeMillis();
        if (wallpaperDrawable != null) {
            Bitmap bm = wallpaperDrawable.getBitmap();
            System.currentTimeMillis();
            // A recycled source bitmap cannot be scaled, so the update stops here.
            if (bm.isRecycled())
                return;
            scaledBitmap = BitmapUtils.scaleBitmap(bm, screenWidth, screenHeight);
            // The processed result replaces the scaled bitmap in the field, and that field is what
            // the next reload recycles.
            scaledBitmap = BitmapUtils.processBitmap(scaledBitmap);
            setImageBitmap(scaledBitmap);
            System.currentTimeMillis();
        }
    }

    private void initialize(final Activity activity) {
        wallpaperManager = WallpaperManager.getInstance(activity);

        receiver = new WallpaperChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on the view's context, so the lifecycle callback must unregister it through
        // that same context.
        getContext().registerReceiver(receiver, intentFilter);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Lifecycle callbacks arrive for every activity in the application, so only the
                // activity that created this view triggers cleanup.
                if (a == activity) {
                    getContext().unregisterReceiver(receiver);
                    // The callback removes itself so the application no longer holds it, or the
                    // view and activity it references.
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });

        // Screen size must be known before updateWallpaper runs, because scaling targets these
        // dimensions.
        int[] screenSize = ScreenUtils.getScreenSize(activity);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];

        setScaleType(GLImageView.ScaleType.CENTER_CROP);

        // Runs last so the screen size and scale type are already set when the first bitmap is
        // applied.
        updateWallpaper();
    }

}
