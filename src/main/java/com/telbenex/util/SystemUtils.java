/*
 * Gathers device facts for the app: screen size and density, navigation and status bar heights,
 * storage volume paths and states, whether packages are enabled, and an intent that opens an app's
 * settings page. Screen metrics live in static fields that hold 480x800 and density 1 until
 * updateScreenMetricsFromActivity or updateScreenMetrics runs. Both update methods add the
 * navigation bar height, which getNavigationBarHeight computes once and caches for the process. On
 * API 14 and later, StorageManager and volume methods are called by name through
 * ReflectionUtils.invokeMethod; below that, Environment's single external storage is used.
 */
package com.telbenex.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cmcm.net.DeviceInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {
    private static final String TAG = "KSystemUtils";

    private static final String SCHEME_PACKAGE = "package";
    // Extra key for the package name used by the settings app on older platform versions
    private static final String SETTINGS_PKG_EXTRA_OLD = "com.android.settings.ApplicationPkgName";  
    /**
     * Extra key for the package name used on API 8.
     */
    private static final String SETTINGS_PKG_EXTRA = "pkg";
    private static final String ACTION_APP_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";

    /**
     * Defaults returned by the getters until one of the update methods has run.
     */
    private static int screenWidth = 480;
    private static int screenHeight = 800;
    private static float density = 1.0f;
    /**
     * Integer.MIN_VALUE marks the cached navigation bar height as not yet computed.
     */
    private static int navigationBarHeight = Integer.MIN_VALUE;

    /**
     * Uses the top edge of the window's visible display frame as the status bar height, e.g. a
     * frame starting at y=72 gives 72; returns 0 when the activity, window or decor view is
     * missing.
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        if (activity != null && activity.getWindow() != null
                && activity.getWindow().getDecorView() != null) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
    }

    public static float getDensity() {
        return density;
    }

    /**
     * Stores the full physical height by adding the navigation bar to the reported height, e.g.
     * 1776 + 144 = 1920; the first call also fixes the cached bar height.
     */
    public static void updateScreenMetricsFromActivity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenHeight += getNavigationBarHeight(activity);
        density = metrics.density;
    }

    /**
     * Same as updateScreenMetricsFromActivity but reads the default display through the context's
     * window manager, so no activity is needed.
     */
    public static void updateScreenMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenHeight += getNavigationBarHeight(context);
        density = metrics.density;
    }


    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static File getFilesDirectory(Context context) {
        File dir = context.getFilesDir();
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    /**
     * On API 14+ returns the first path from getVolumePaths, but only when that volume is mounted,
     * else null; below 14 it returns the external storage directory without checking its state.
     */
    public static String getPrimaryExternalStoragePath(Context context) {
        String result = null;
        if (SystemUtils.getSdkVersion() >= 14) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String[] volumePaths = (String[]) ReflectionUtils.invokeMethod("getVolumePaths", sm,
                    String[].class, (Class[])null, (Object[])null);
            boolean valid = volumePaths != null && volumePaths.length >= 1;
            if (valid) {
                if (SystemUtils.isExternalStorageMounted(context, volumePaths[0])) {
                    result = volumePaths[0];
                }
            }

        } else {
            //FIXME: when has two sdcard?
            final File dir = Environment.getExternalStorageDirectory();
            result = dir.getAbsolutePath();
        }

        return result;
    }

    /**
     * Like getPrimaryExternalStoragePath but for the second reported path, so it is also null when
     * fewer than two paths exist; below API 14 it returns the same directory as the primary path.
     */
    public static String getSecondaryExternalStoragePath(Context context) {
        String result = null;
        if (SystemUtils.getSdkVersion() >= 14) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String[] volumePaths = (String[]) ReflectionUtils.invokeMethod("getVolumePaths", sm,
                    String[].class, (Class[]) null, (Object[]) null);
            boolean valid = volumePaths != null && volumePaths.length >= 2;
            if (valid) {
                if (SystemUtils.isExternalStorageMounted(context, volumePaths[1])) {
                    result = volumePaths[1];
                }
            }

        } else {
            //FIXME: when has two sdcard?
            final File dir = Environment.getExternalStorageDirectory();
            result = dir.getAbsolutePath();
        }

        return result;
    }

    /**
     * Width over height from the cached metrics, e.g. 1080 / 1920 = 0.5625; with the defaults it
     * is 480 / 800 = 0.6.
     */
    public static float getAspectRatio() {
       return (float) SystemUtils.getScreenWidth() / SystemUtils.getScreenHeight();
    }

    public static int getSdkVersion() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion;
    }


    /**
     * Returns a raw list of StorageVolumeInfo, one per volume from getVolumeList; the list is
     * empty when context is null, the API is below 14 or no volumes are reported.
     */
    public static List getStorageVolumes(Context context) {
        List list = new ArrayList();
        int index = 1; // non-removable volumes are numbered from 1
        int internalIndex = 0;
        boolean isMounted = false;
        boolean isRemovable = false;
        String path = null;

        if (context!=null && SystemUtils.getSdkVersion() >= 14) {
            StorageManager sm = (StorageManager) (context.getSystemService(Context.STORAGE_SERVICE));
            Object[] volumes = (Object[]) ReflectionUtils.invokeMethod("getVolumeList", sm,
                    Object[].class, (Class[])null, (Object[])null);
            if (volumes != null && volumes.length > 0) {
                for (Object volume : volumes) {
                    path = (String) ReflectionUtils.invokeMethod("getPath", volume,
                            String.class, (Class[])null, (Object[])null);
                    isMounted = SystemUtils.isExternalStorageMounted(context, path);
                    isRemovable = (Boolean) ReflectionUtils.invokeMethod("isRemovable", volume,
                            Boolean.class, (Class[])null, (Object[])null);
                    // Removable volumes all get index 0 while the others are numbered in order,
                    // e.g. internal, removable, internal gives 1, 0, 2.
                    list.add(new StorageVolumeInfo(!isRemovable ? index++ : internalIndex, path, isMounted, isRemovable));
                }
            }
        }

        return list;
    }

    /**
     * A null path gives false. On API 14+ the named volume's state must equal MEDIA_MOUNTED, so
     * read-only or other states give false, and an IllegalArgumentException from the lookup also
     * gives false.
     */
    public static boolean isExternalStorageMounted(Context context, String sdcardPath) {
        boolean result = false;

        if(sdcardPath == null) {
            return result;
        }

        if (SystemUtils.getSdkVersion() >= 14) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String state;
            try {
                state = (String) ReflectionUtils.invokeMethod("getVolumeState", sm, String.class,
                        new Class[]{String.class},
                        new Object[]{sdcardPath});
            } catch (IllegalArgumentException e) {
                return result;
            }
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                result = true;
            }
        } else {
            // Below API 14 the path is not used; only the primary external storage state is
            // checked.
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Stops at the first enabled package; an empty array gives false.
     */
    public static boolean isAnyPackageEnabled(Context context, String[] packageNames) {
        boolean result = false;
        for (String packageName : packageNames) {
            if (isPackageEnabled(context, packageName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * True only when the package is installed and its application is enabled; an unknown name is
     * caught and gives false.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return null != pkgInfo
                    && pkgInfo.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Cancels every notification this app has posted.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Builds an intent for the settings page of packageName. On API 9+ it uses the details action
     * with a package: URI. Below that it uses an explicit settings component, with the name in an
     * extra keyed pkg on API 8 and by the older key before that.
     */
    public static Intent createAppDetailsIntent(String packageName) {
        Intent intent = new Intent();
        // Stays 0 if reading SDK_INT throws, which selects the oldest branch.
        int sdkVersion = 0; 
        try {    
            sdkVersion = Build.VERSION.SDK_INT;    
        } catch (Exception e) {    

        }
        if (sdkVersion >= 9) {  
            intent.setAction(ACTION_APP_DETAILS_SETTINGS);  
            intent.setData(Uri.fromParts(SCHEME_PACKAGE, packageName, null));  
        } else {
            final String appPkgName = (sdkVersion > 7 ? SETTINGS_PKG_EXTRA  
                    : SETTINGS_PKG_EXTRA_OLD);
            intent.setAction(Intent.ACTION_VIEW);   
            intent.setClassName(SETTINGS_PACKAGE,   
                    INSTALLED_APP_DETAILS_CLASS);  
            intent.putExtra(appPkgName, packageName);
        } 
        return intent;
    }

    public static boolean isJellyBeanOrLater() {
        return getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Computes the height once under the class lock, rechecking the sentinel inside so concurrent
     * first calls compute it only once. Later calls return the cache, so the context of the first
     * call decides the value for the whole process.
     */
    public static int getNavigationBarHeight(Context context) {
        int nbh = Integer.MIN_VALUE;
        if (navigationBarHeight != Integer.MIN_VALUE) {
            nbh = navigationBarHeight;
        } else {
            synchronized(SystemUtils.class) {
                if (navigationBarHeight == Integer.MIN_VALUE) {
                    navigationBarHeight = computeNavigationBarHeight(context);
                }
            }
            nbh = navigationBarHeight;
        }

        return nbh;
    }

    // Models and makers for which the navigation bar height is taken as 0
    private static boolean isBlacklistedDevice() {
        // Exact match on the model system property, which defaults to unknown; the last two checks
        // match on the manufacturer instead.
        String name = DeviceInfo.getSystemPropertyWithDefault("ro.product.model", "unknown");

        return name.equals("ZTE U950")
                || name.equals("ZTE U817")
                || name.equals("ZTE V955")
                || name.equals("GT-S5301L")
                || name.equals("LG-E425f")
                || name.equals("GT-S5303B")
                || name.equals("I-STYLE2.1")
                || name.equals("SCH-S738C")
                || name.equals("S120 LOIN")
                || name.equals("START 765")
                || name.equals("LG-E425j")
                || name.equals("Archos 50 Titanium")
                || name.equals("ZTE N880G")
                || name.equals("O+ 8.91")
                || name.equals("ZP330")
                || name.equals("Wise+")
                || name.equals("HUAWEI Y511-U30")
                || name.equals("Che1-L04")
                || name.equals("ASUS_T00I")
                || name.equals("Lenovo A319")
                || name.equals("Bird 72_wet_a_jb3")
                || name.equals("Sendtel Wise")
                || name.equals("cross92_3923")
                || name.equals("HTC X920e")
                || name.equals("ONE TOUCH 4033X")
                || name.equals("GSmart Roma")
                || name.equals("A74B")
                || name.equals("Doogee Y100 Pro")
                || name.equals("M4 SS1050")
                || name.equals("Ibiza_F2")
                || name.equals("Lenovo P70-A")
                || name.equals("Y635-L21")
                || name.equals("hi6210sft")
                || name.equals("TurboX6Z")
                || name.equals("ONE TOUCH 4015A")
                || name.equals("LENNY2")
                || name.equals("A66A*")
                || name.equals("ONE TOUCH 4033X")
                || name.equals("LENNY2")
                || name.equals("PGN606")
                || name.equals("MEU AN400")
                || name.equals("ONE TOUCH 4015X")
                || name.equals("4013M")
                || name.equals("n625ab")
                || "OPPO".equals(Build.MANUFACTURER)
                || "Meizu".equals(Build.MANUFACTURER)
                ;
    }

    private static int computeNavigationBarHeight(Context context) {
        // Listed devices get 0 without reading resources or the display.
        return isBlacklistedDevice() ? 0 : computeNavigationBarHeightFromDisplay(context);
    }

    /**
     * Prefers the framework's navigation_bar_height dimension when config_showNavigationBar is
     * true. Otherwise, or when that gives 0, it takes the gap between the display's real size and
     * its reported size.
     */
    private static int computeNavigationBarHeightFromDisplay(Context context) {
        Display d = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Resources res = context.getResources();
        int navigationBarHeight = 0;
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool",
                "android");
        if (resourceId > 0 && res.getBoolean(resourceId)) {
            // Navigation bar is shown and we need to check its size
            resourceId = res.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = res
                        .getDimensionPixelSize(resourceId);
            }
        }
        if (navigationBarHeight <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);

            // Compares the longest sides so the result holds in either orientation, e.g. reported
            // 1080x1776 and real 1080x1920 give 1920 - 1776 = 144.
            int maxMetric = Math.max(metrics.widthPixels,
                    metrics.heightPixels);

            int realMetric = 0;

            Method mGetRawH = null;
            Method mGetRealSize = null;
            try {
                // getRealSize is looked up by reflection; when it does not exist, getRawHeight and
                // then getRealHeight are tried. Any other exception leaves realMetric at 0.
                mGetRealSize = d.getClass().getMethod("getRealSize", Point.class);
                Point p = new Point();
                mGetRealSize.invoke(d, p);
                realMetric = Math.max(p.x, p.y);
            } catch (NoSuchMethodException e1) {
                try {
                    mGetRawH = d.getClass().getMethod("getRawHeight");
                } catch (NoSuchMethodException e) {
                    try {
                        mGetRawH = d.getClass().getMethod("getRealHeight");
                    } catch (NoSuchMethodException e2) {
                    }
                }
                try {
                    if (mGetRawH != null) {
                        realMetric = (Integer) mGetRawH.invoke(d);
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {

            }

            navigationBarHeight = realMetric - maxMetric;
        }

        return navigationBarHeight;
    }
}
