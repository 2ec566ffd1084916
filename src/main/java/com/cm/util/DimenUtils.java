/*
 * Converts between pixels, dp and sp using the application's display metrics, and derives width
 * and height scale factors against a 720x1280 design at density 2. A static DisplayMetrics is
 * taken from the application context when the class loads, and most methods read it. The unit
 * helpers all route through convertUnit, which switches on a mode code. Full screen size is worked
 * out only on the first getScreenWidth or getScreenHeight call. initSizes sets floor values from
 * the current metrics, then initScreenSize reads the real display size through reflection or
 * getRealSize and clamps the result to those floors.
 */
package com.cm.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.telbenex.launcher.theme.MainApplication;

import java.lang.reflect.Method;

/**
 * This class aims at providing dimension related tools and constants for
 * better coordination.
 */
public class DimenUtils {
    public static final String logTag = "DimenUtils";

    public static final int DPI_LOW = 120;
    public static final int DPI_MEDIUM = 160;
    public static final int DPI_HIGH = 240;
    public static final int DPI_XHIGH = 320;
    public static final float DESIGN_WIDTH = 720;
    public static final float DESIGN_HEIGHT = 1280;
    public static final float DENSITY_SCALE = 2.0f;
    /**
     * Both start null and are filled on first use by getWidthScale and getHeightScale. After that
     * they are never recomputed unless someone resets them to null.
     */
    public static Float widthScale = null;
    public static Float heightScale = null;

    //convert unit flags
    private static final int UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
    private static final int UNIT_SP = TypedValue.COMPLEX_UNIT_SP;

    // custom conversion modes handled by convertUnit
    private static final int PX_TO_DP = 6;
    private static final int PX_TO_SP = 7;
    private static final int HEIGHT_DP = 8;
    private static final int HEIGHT_RATIO = 9;
    private static final int WIDTH_DP = 10;

    /**
     * Runs during class initialization, so MainApplication.getAppContext() must already return a
     * context the first time any member of this class is touched.
     */
    private static DisplayMetrics displayMetrics = MainApplication.getAppContext().getResources().getDisplayMetrics();

    /**
     * Start at 480x800. They act both as the fallback size and as the lower bound in
     * initScreenSize; initSizes overwrites them with the current metrics before the size is
     * queried.
     */
    private static int minScreenWidth = 480;
    private static int minScreenHeight = 800;

    private static int screenWidth = 480;
    private static int screenHeight = 800;
    /**
     * Set only after initSizes returns. Later calls, including after a configuration change,
     * return the cached screenWidth and screenHeight without querying again.
     */
    private static boolean sizeInitialized = false;


    /**
     * Equals appWidthPixels * 2 / 720 because density cancels out. For example, a 1080 px wide
     * display gives 3.0 whatever its density.
     */
    public static float getWidthDensityScale() {
        return getWidthScale() * getDensity();
    }

    public static int dipToPx(float dip) {
        return (int) convertUnit(UNIT_DIP, dip, displayMetrics);
    }

    public static int spToPx(float sp) {
        return (int) convertUnit(UNIT_SP, sp, displayMetrics);
    }

    public static int pxToDp(float px) {
        return (int) convertUnit(PX_TO_DP, px, displayMetrics);
    }

    public static int pxToSp(float px) {
        return (int) convertUnit(PX_TO_SP, px, displayMetrics);
    }

    /**
     * densityDpi is the logical density bucket rather than the measured xdpi/ydpi, so the result
     * is approximate. For 1080x1920 at 480 dpi: sqrt(1080^2 + 1920^2) ≈ 2202.9, and 2202.9 / 480 ≈
     * 4.59 inches.
     */
    public static double getScreenDiagonalInches() {
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        int densityDpi = displayMetrics.densityDpi;

        return Math.sqrt(Math.pow(widthPixels, 2) + Math.pow(heightPixels, 2))
                / densityDpi;
    }

    public static int getDisplayWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getDisplayHeight() {
        return displayMetrics.heightPixels;
    }

    /**
     * The context is used only on the first call; its application context is handed to initSizes.
     */
    public static int getScreenWidth(Context context) {
        if (!sizeInitialized) {
            initSizes(context.getApplicationContext());
            sizeInitialized = true;
        }

        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (!sizeInitialized) {
            initSizes(context.getApplicationContext());
            sizeInitialized = true;
        }

        return screenHeight;
    }


    /**
     * An unknown mode falls through the switch and returns 0. PX_TO_DP divides by density, so 300
     * px at density 3 gives 100. WIDTH_DP and HEIGHT_DP scale the value by the design ratio before
     * the dp conversion. HEIGHT_RATIO applies only the ratio, with no density. The public wrappers
     * cast to int, which truncates, so 2.99 becomes 2.
     */
    private static float convertUnit(int unit, float value, DisplayMetrics metrics) {
        float result = 0;
        switch (unit) {
            case WIDTH_DP:
                result = TypedValue.applyDimension(UNIT_DIP, getWidthScale() * value, metrics);
                break;
            case UNIT_DIP:
                result = TypedValue.applyDimension(UNIT_DIP, value, metrics);
                break;
            case UNIT_SP:
                result = TypedValue.applyDimension(UNIT_SP, value, metrics);
                break;
            case PX_TO_DP:
                result = value / metrics.density;
                break;
            case PX_TO_SP:
                result = value / metrics.scaledDensity;
                break;
            case HEIGHT_DP:
                result = TypedValue.applyDimension(UNIT_DIP, getHeightScale() * value, metrics);
                break;
            case HEIGHT_RATIO:
                result = getHeightScale() * value;
                break;
        }
        return result;
    }

    /**
     * Looks up a declared method of Display by name and makes it accessible before invoking it.
     * Any exception is swallowed and gives null. For a void method such as getRealMetrics the
     * return value is null, and the output lands in the DisplayMetrics passed in params.
     */
    private static Object invokeDisplayMethod(Object display, final String methodName, Class paramClass, Object[] params) {
        Object ret = null;
        try {
            Class<?> clsDisplay = Class.forName("android.view.Display");
            Method method;
            if (paramClass != null) {
                method = clsDisplay.getDeclaredMethod(methodName, paramClass);
            } else {
                method = clsDisplay.getDeclaredMethod(methodName);
            }
            method.setAccessible(true);
            ret = method.invoke(display, params);
        } catch (Exception e) {
        }
        return ret;
    }

    private static void initScreenSize(Context context, Resources r) {
        Integer width = 0;
        Integer height = 0;
        Display display = null;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
            // On API 17 and up, getRealMetrics fills realMetrics in place. If the reflective call
            // fails silently, the width and height stay 0 and the clamp at the end raises them to
            // the minimums.
            if (Build.VERSION.SDK_INT > 16) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                invokeDisplayMethod(display, "getRealMetrics", DisplayMetrics.class, new Object[]{realMetrics});
                width = realMetrics.widthPixels;
                height = realMetrics.heightPixels;
                // In landscape the two sides are swapped, so screenWidth takes the height that the
                // display reports, matching the swap initSizes applies to the minimums.
                if (r != null && r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = height;
                    screenHeight = width;
                } else {
                    screenWidth = width;
                    screenHeight = height;
                }
            } else {
                // Raw height goes into width and raw width into height, which is why the branches
                // below assign them crosswise. A null from reflection throws NullPointerException
                // when it is unboxed into screenWidth, and that sends control to the getRealSize
                // fallback.
                width = (Integer) invokeDisplayMethod(display, "getRawHeight", null, null);
                height = (Integer) invokeDisplayMethod(display, "getRawWidth", null, null);
                if (r != null && r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = width;
                    screenHeight = height;
                } else {
                    screenWidth = height;
                    screenHeight = width;
                }
            }
        } catch (Exception e) {
            // Second attempt through the public getRealSize, with the same orientation swap. If
            // this also throws, the minimums are used as the size.
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                display = windowManager.getDefaultDisplay();
                Point realSize = new Point();
                display.getRealSize(realSize);

                if (r != null && r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = realSize.y;
                    screenHeight = realSize.x;
                } else {
                    screenWidth = realSize.x;
                    screenHeight = realSize.y;
                }
            } catch (Exception e1) {
                screenWidth = minScreenWidth;
                screenHeight = minScreenHeight;
            }
        }
        // Guarantees the stored size is never smaller than the current metrics, or 480x800 when
        // initSizes could not read the metrics.
        screenWidth = Math.max(screenWidth, minScreenWidth);
        screenHeight = Math.max(screenHeight, minScreenHeight);
    }

    /**
     * The minimums must be set before initScreenSize runs, because that method uses them both as a
     * fallback and as the clamp. getDisplayMetrics3 returns the static metrics whenever they are
     * already set.
     */
    private static void initSizes(Context context) {
        Resources r = context.getResources();
        DisplayMetrics display = getDisplayMetrics3();
        if (r != null && display != null) {
            if (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                minScreenWidth = display.heightPixels;
                minScreenHeight = display.widthPixels;
            } else {
                minScreenWidth = display.widthPixels;
                minScreenHeight = display.heightPixels;
            }
        }

        initScreenSize(context, r);
    }

    public static float getDensity() {
        return displayMetrics.density;
    }

    /**
     * Computed once. Example: 1080 px wide at density 3 gives 1080*2/(720*3) = 1.0. At density
     * 2.625 it gives 2160/1890 ≈ 1.143.
     */
    public static float getWidthScale() {
        if (widthScale == null) {
            widthScale = (getAppWidthPixels() * DENSITY_SCALE) / (DESIGN_WIDTH * getDensity());
        }
        return widthScale;
    }

    public static float getHeightScale() {
        if (heightScale == null) {
            heightScale = (getAppHeightPixels() * DENSITY_SCALE) / (DESIGN_HEIGHT * getDensity());
        }
        return heightScale;
    }

    /**
     * Reads the metrics from the application context on every call rather than from the static
     * field.
     */
    public static int getAppWidthPixels() {
        return MainApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getAppHeightPixels() {
        return MainApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the static metrics if they are set. Otherwise it reloads them from the application
     * context and stores them, and returns null when the context or its resources are missing.
     */
    public static DisplayMetrics getDisplayMetrics3() {
        if (displayMetrics != null) {
            return displayMetrics;
        }
        Context context = MainApplication.getAppContext();
        if (null != context) {
            Resources r = context.getResources();
            if (null != r) {
                displayMetrics = r.getDisplayMetrics();
                if (null != displayMetrics) {
                    return displayMetrics;
                }
            }
        }
        return null;
    }

}
