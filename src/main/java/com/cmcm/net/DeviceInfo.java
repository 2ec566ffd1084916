/*
 * Static helpers for an ad and network layer: device and screen metrics, locale, SIM codes,
 * process and package checks, activity launching, JSON filling, hex and DES encoding, and reading
 * fields from ads whose object is a PicksAd. Most of them catch failures and return an empty
 * string, null, false, 0 or -1 instead of throwing. Three values are cached in static fields on
 * first success (android id, mcc and mnc), so later calls skip the system lookup. Several launch
 * helpers go through startActivitySafely, which adds the new-task flag and turns any launch
 * failure into false.
 */
package com.cmcm.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.AdManager;
import com.cmcm.picks.PicksAd;

import java.io.File;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

    /**
     * Filled by loadSimOperator and kept for the life of the process; they stay null until a SIM
     * operator string of at least three (mcc) or five (mnc) characters has been read.
     */
    private static String mcc = null;
    private static String mnc = null;

    /**
     * ECB mode with PKCS5 padding, so desEncrypt output is always a multiple of 8 bytes, e.g. 10
     * input bytes give 16 and 8 give 16.
     */
    public static final String CIPHER_TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";

    /**
     * Callers must pass a valid hex digit; anything else is still masked into 0..15 rather than
     * rejected. Example: 'F' is at least 'A', so ('F' - 'A' + 10) & 0x0F = 15.
     */
    private static int hexCharToInt(char c)
    {
        if (c >= 'a')
            return ((c - 'a' + 10) & 0x0F);
        if (c >= 'A')
            return ((c - 'A' + 10) & 0x0F);
        return (c - '0') & 0x0F;
    }

    /**
     * Reads two characters per output byte, high nibble first, so "1f" gives 1 << 4 | 15 = 31;
     * with an odd length the last character is dropped.
     */
    public static byte[] hexToBytes(String hexString)
    {
        byte[] re = new byte[hexString.length() / 2];
        int j = 0;
        for (int index = 0; index < re.length; index ++)
        {
            int high = hexCharToInt(hexString.charAt(j ++));
            int low = hexCharToInt(hexString.charAt(j ++));
            re[index] = (byte) ((high << 4 ) | low);
        }
        return re;
    }

    /**
     * Moves currOffset forward to length only when length is larger, capped at totalLength.
     * Examples with totalLength 8: (6, 4, 8) gives 6, (10, 4, 8) gives 8, (3, 4, 8) keeps 4.
     */
    public static int clamp(int length, int currOffset, int totalLength) {
        if (length > currOffset) {
            currOffset = length >= totalLength ? totalLength : length;
        }
        return currOffset;
    }

    public static int dpToPx(Context context, float dp) {
         // Adding 0.5 before the int cast rounds to nearest: density 2.0 and 10.3 dp give 21.1, so
         // 21.
         return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPicksIcon(Ad ad) {
        if(ad != null) {
            Object object = ad.getAdObject();
            if(object instanceof PicksAd) {
                PicksAd picksAd = (PicksAd) object;
                return picksAd.getAdInfo().getIconUrl();
            }
        }
        return null;
    }

    /**
     * Returns -1 when the ad is null or its object is not a PicksAd.
     */
    public static int getPicksStyle(Ad ad) {
        if(ad != null) {
            Object object = ad.getAdObject();
            if(object instanceof PicksAd) {
                PicksAd picksAd = (PicksAd) object;
                return picksAd.getAdInfo().getStyle();
            }
        }
        return -1;
    }

    /**
     * Cached result of getAndroidId; an empty string means not fetched yet.
     */
    private static String android_id = "";//设备唯一标识
    private static Object mIdLock = new Object();

    /**
     * Checks the cache before and again inside the lock, so threads that race on the first call do
     * the settings lookup one at a time. A failed or empty lookup is not cached, so the next call
     * tries again and this call returns "".
     */
    public static String getAndroidId() {
        Context context = AdManager.getContext();
        // android id
        if(TextUtils.isEmpty(android_id)) {
            synchronized (mIdLock) {
                try {
                    if(TextUtils.isEmpty(android_id)) {
                        String id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
                        if(!TextUtils.isEmpty(id)) {
                            android_id = id;
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
        return android_id;
    }

    public static String getDeviceId2(Context ctx) {

        String result = "";
        try {
            // A null context gives null, while an exception from the telephony service leaves ""
            // in place.
            result = (ctx != null ? ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() : null);
        } catch (Exception e) {
        }

        return result;
    }

    public static float getDensity(Context ctx){
        return ctx.getResources().getDisplayMetrics().density;
    }


    /**
     * Calls the single-argument get of the platform class by reflection; any failure yields "".
     */
    public static String getSystemProperty(String propName) {
        String value = "";
        try {
            Class<?> systemPropertiesClass = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method get = systemPropertiesClass.getMethod("get", String.class);
            value = (String) get.invoke(null, propName);
        } catch(Exception e) {
        }
        return value;
    }

    /**
     * Falls back twice: first to the device model, then to defaultValue only if the model is empty
     * as well.
     */
    public static String getSystemPropertyOrModel(String propName,
            String defaultValue) {
        String value = getSystemProperty(propName);
        if (TextUtils.isEmpty(value)) {
            value = Build.MODEL;
        }
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static boolean isMiui() {
        String miuiVersion = getSystemPropertyWithDefault("ro.miui.ui.version.name", "UNKNOWN");
        // The "V5" comparison is case-sensitive while the other two ignore case; the "UNKNOWN"
        // default never matches, so a missing property gives false.
        if (miuiVersion.equals("V5") || miuiVersion.equalsIgnoreCase("V6")
               || miuiVersion.equalsIgnoreCase("V7")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, with a leading zero added for values below 16:
     * byte 5 gives "05" and byte -1 (masked to 255) gives "ff". Returns null, not "", for a null
     * or empty array.
     */
    public static String toHexString(byte[] md5) {
        String result = null;
        StringBuilder builder = new StringBuilder("");

        if (md5 != null && md5.length > 0) {
            for (int i = 0; i < md5.length; i++) {
                String hexString = Integer.toHexString(0xff & md5[i]);

                if (hexString.length() < 2) {
                    builder.append(0);
                }

                builder.append(hexString);
            }

            result = builder.toString();
        }

        return result;
    }

    public static void openUrl(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Stores "" for a null or empty value so the key is always written; a null json or empty key
     * writes nothing.
     */
    public static void putJsonString(JSONObject json, String key, String value)
            throws JSONException {
        if (!TextUtils.isEmpty(key) && json != null) {
            if (TextUtils.isEmpty(value)) {
                json.put(key, "");
                return;
            }
            json.put(key, value);
        }
    }

    /**
     * Returns false for any failure, including a null context or no activity able to handle the
     * intent. The caller's intent is modified in place when the flag is added.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // if not start from activity, need add new_task flag
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }

        // A non-empty list from InstalledPackages is the answer; only an empty or null list falls
        // back to asking PackageManager, where a missing package throws and gives false.
        InstalledPackages installedPackages = InstalledPackages.getInstance();
        List<String> packages = installedPackages
                .getPackageNames(Build.VERSION.SDK_INT > 20);
        if (packages != null && packages.size() > 0) {
            return packages.contains(packageName);
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * With an empty link it starts the app and returns true whatever launchApp does; otherwise the
     * result is whether the view intent could be started.
     */
    public static boolean launchAppOrOpenUrl(Context context, String packageName,
            String link) {
        boolean finished = true;
        if (TextUtils.isEmpty(link))
            launchApp(context, packageName);
        else {
            finished = DeviceInfo.startActivitySafely(context,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        return finished;
    }

    public static boolean isUserApp(ApplicationInfo application) {
        // True only when neither the system flag nor the updated-system flag is set.
        return ((application.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && ((application.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
    }

    public static byte[] desEncrypt(byte[] userRes,byte[] needCode) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // userRes is turned into text with the platform default charset and then read as hex, so
        // it must hold at least 16 hex characters to yield the 8 key bytes DESKeySpec needs;
        // shorter input throws InvalidKeyException.
        Key key = createDesKey(new String(userRes));
        Cipher cipher;
        cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(needCode);
    }

    private static Key createDesKey(String encryptKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException {
        final byte[] keyBytes = hexToBytes(encryptKey);
        final DESKeySpec key = new DESKeySpec(keyBytes);
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(key);
    }

    public static String getPicksTitle(Ad ad) {
        if(ad != null) {
            Object object = ad.getAdObject();
            if(object instanceof PicksAd) {
                PicksAd picksAd = (PicksAd) object;
                return picksAd.getAdInfo().getTitle();
            } else {
                return null;
            }
        }
        return null;
    }

    /*
    * A Simple method of getting system property
    * @param   key The property key
    * @param   def The default value of the key if the property is null
    * return   property value or default value specified
    */
    public static String getSystemPropertyWithDefault(String key, String def) {
        // Uses the two-argument get so the platform applies def itself; if reflection fails, def
        // is returned directly.
        String value;
        try {
            Class<?> systemPropertiesClass = Class
                    .forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getMethod("get",
                    new Class<?>[] {
                            String.class,
                            String.class
                    }
                    );
            value = (String) get.invoke(null, new Object[] {
                    key,
                    def
            });

        } catch (Exception e) {
            value = def;
        }
        return value;
    }

    /**
     * 获取当前版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 跳入应用程序
     * @param packageName
     */
    public static void launchApp(Context context, String packageName) {
        // Looks up the launch intent through AdManager's context, while the activity is started
        // with the context passed in. No launch intent means nothing is started.
        PackageManager packageManager = AdManager.getContext().getPackageManager();
        Intent intent = null;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (intent != null) {
            DeviceInfo.startActivitySafely(context,intent);
        }
    }

    /**
     * Returns false when the database file already exists, and also when openOrCreateDatabase
     * returns a handle, creating the file as a side effect. It returns true only if that call
     * returns null or anything throws.
     */
    public static final boolean hasWebViewCacheDb(Context mContext) {
        boolean hascache = false;
        SQLiteDatabase localDb = null;
        try {
            // Builds the path from the package name rather than asking the context for the
            // database path.
            File localFile = new File("/data/data/" + mContext.getPackageName() + "/databases/webviewCache.db");
            if (localFile.exists()) {
                return hascache;
            }
            localDb = mContext.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
            if (localDb != null) {
                localDb.close();
                localDb = null;
                return hascache;
            }
            hascache = true;
        } catch (Exception e) {
            e.printStackTrace();
            hascache = true;
        } finally {
            if (localDb != null) {
                localDb.close();
            }
        }
        return hascache;
    }

    public static String getScreenSize(Context context) {
        String screenSize = "";
        try {
            // Height comes first, e.g. "1920*1080"; Locale.US keeps the digits ASCII. Any failure
            // returns "".
            screenSize = String.format(Locale.US, "%d*%d", getScreenHeight(context),getScreenWidth(context));
        } catch (Exception e) {
        }
        return screenSize;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isScreenOn(Context ctx){
        boolean isOn=false;
        if(ctx!=null){
            PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            if(powerManager!=null){
                isOn = powerManager.isScreenOn();
            }
        }
        return isOn;
    }

    /**
     * Null, empty and all-space strings are false; otherwise only ASCII digits pass, so "123" is
     * true while "-1", "1.5" and " 12" are false.
     */
    public static final boolean isNumeric(String str) {
        if (str == null || "".equals(str.trim())) {
            return false;
        } else {
            if (str.matches("^[0-9]*$")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The main process has the same name as the package; other processes of the app have names
     * that differ, and a null process name compares as false.
     */
    public static boolean isMainProcess(Context context) {
        boolean ret = false;
        if(context!=null){
            String packageName = context.getPackageName();
            try {
                ret = packageName.equals(getProcessName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Matches this process's pid against the running process list; returns null if the manager is
     * missing or the pid is not listed.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    public static String getLanguage(Context ctx) {
        String language = null;
        Locale locale = getLocale(ctx);
        if (locale != null) {
            language = locale.getLanguage();
        }
        return language;
    }

    public static String getCountry(Context ctx) {
        String country = null;
        Locale locale = getLocale(ctx);
        if (locale != null) {
            country = locale.getCountry();
        }
        return country;
    }

    /**
     * Falls back to the JVM default locale when the context, its resources or the configuration
     * locale is missing, so the result is never null and getLanguage and getCountry get a value.
     */
    public static Locale getLocale(Context ctx) {
        Locale locale = null;
        if (ctx == null) { return Locale.getDefault(); }
        Resources resource = ctx.getResources();

        if (resource != null) {
            Configuration config = resource.getConfiguration();
            if (config != null) {
                locale = config.locale;
            }
            if (null == locale) {
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * The SIM operator string holds the MCC in its first three characters and the MNC in the next
     * two: "12345" gives mcc "123" and mnc "45". Characters past the fifth are ignored, and a
     * shorter string leaves the missing field unchanged.
     */
    public static void loadSimOperator(Context context){
        if(context != null){
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = telManager.getSimOperator();// SIM卡运营商代码 (MCC+MNC)
            if (!TextUtils.isEmpty(networkOperator)) {
                if (networkOperator.length() >= 3) {
                    mcc = networkOperator.substring(0, 3);
                }
                if (networkOperator.length() >= 5) {
                    mnc = networkOperator.substring(3, 5);
                }
            }
        }
    }

    /**
     * Reloads only while the cached value is empty, so once set it is never refreshed.
     */
    public static String getMcc(Context context){
        if(TextUtils.isEmpty(mcc)){
            loadSimOperator(context);
        }
        return mcc;
    }

    public static String getMnc(Context context){
        if(TextUtils.isEmpty(mnc)){
            loadSimOperator(context);
        }
        return mnc;
    }

}
