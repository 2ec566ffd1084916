/*
 * Static helpers for screen metrics and window decoration on Android. The size helpers read the
 * status bar height through reflection, convert dp to pixels and detect a navigation bar by
 * comparing raw and usable display heights. The rest set system UI visibility or window
 * translucency flags on the given Activity's window. They branch on SDK level and, for the status
 * bar, on the static sStatusBarMode.
 */
package com.cmcm.gl.engine.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {
    public static final int LOLLIPOP_API = 21; // Build.VERSION_CODES.LOLLIPOP

    public static boolean sImmersiveEnabled = false;

    public static final int MODE_NONE = 0;
    public static final int MODE_TRANSLUCENT_FLAG = 1;
    public static final int MODE_SYSTEM_UI = 2;

    /**
     * Starts at MODE_TRANSLUCENT_FLAG; MODE_NONE makes setTranslucentStatusBar do nothing.
     */
    private static int sStatusBarMode = MODE_TRANSLUCENT_FLAG;

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the status_bar_height resource id from the internal dimen class by reflection,
            // then resolves it against the context's resources; any failure is printed and 0 is
            // returned.
            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            int i = Integer
                    .parseInt(localClass.getField("status_bar_height").get(localObject)
                            .toString());
            result = context.getResources().getDimensionPixelSize(i);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the value rounds; e.g. 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5 px.
        return (int) (dp * density + 0.5f);
    }

    @SuppressLint("NewApi")
    public static void applyImmersiveLayout(Activity activity) {
        if (Build.VERSION.SDK_INT >= LOLLIPOP_API) {
            int curOrientation = activity.getResources().getConfiguration().orientation;
            switch (curOrientation) {
            // Portrait also lets layout extend under the navigation bar, while landscape only
            // extends under the status bar; below API 21 nothing changes.
            case Configuration.ORIENTATION_PORTRAIT:
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
            default:
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    public static void setTranslucentStatusBar(Activity activity, boolean visible) {
        switch (sStatusBarMode) {
        case MODE_NONE:
            break;
        case MODE_TRANSLUCENT_FLAG: {
            Window window = activity.getWindow();
            // visible true adds FLAG_TRANSLUCENT_STATUS and false removes it.
            if (visible) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
            break;
        case MODE_SYSTEM_UI: {
            View decorView = activity.getWindow().getDecorView();
            // Each call replaces the decor view's visibility flags as a whole, with sticky
            // immersive for visible and fullscreen layout otherwise.
            if (visible) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
            break;
        }
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void setTranslucentNavigationBar(Activity activity, boolean visible) {
        if (Build.VERSION.SDK_INT >= LOLLIPOP_API) {
            // Always true here, since API 21 is later than KitKat.
            if (isKitKatOrLater()) {
                Window window = activity.getWindow();
                if (visible) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                } else {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        } else {
            if (isKitKatOrLater()) {
                Window window = activity.getWindow();
                if (visible) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        }
    }

    /**
     * Full size of the activity's display in pixels: {width, height}.
     */
    public static int[] getScreenSize(Activity activity) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        // getRealMetrics includes the system bar areas, unlike the usable display size.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean hasNavigationBar(Activity activity) {
        boolean result = false;
        int realHeight = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        try {
            // getRawHeight is looked up by reflection, and if that fails the real height from
            // getScreenSize is used.
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            realHeight = (Integer) mGetRawH.invoke(display);
        } catch (Exception e) {
            realHeight = getScreenSize(activity)[1];
        }
        // Any positive gap between the full height and the usable height counts as a navigation
        // bar; e.g. 1920 against 1794 returns true.
        if ((realHeight - display.getHeight()) > 0) {
            result = true;
        }
        return result;
    }
}
