package com.cmcm.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cm.util.InfocPrefs;
import com.cmcm.adsdk.report.ReportHelper;
import com.cmcm.net.InstalledPackages;
import com.cmcm.net.IoExecutor;
import com.cmcm.net.ThreadUtil;
import com.cmcm.picks.internal.loader.ConfigManager;
import com.cmcm.picks.internal.loader.Prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the ad SDK: the host context, app id (mid), channel, report settings, the host's
 * statistics sink and image loader.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    private static Context context;
    private static String mid;
    private static AdListener adListener;
    private static AdLoader adLoader;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Starts the SDK for the app id {@code mid} and fetches the config of the ad server.
     */
    public static void init(Context ctx, String appId) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        mid = appId;
        ThreadUtil.prepare();
        ReportHelper.init();
        IoExecutor.post(new ConfigTask(appId));
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(new PackageReceiver(), filter);
    }

    public static Context getContext() {
        return context;
    }

    public static String getMid() {
        return mid;
    }

    // the app's channel, kept by the app's own statistics prefs
    public static String getChannelId() {
        return InfocPrefs.getInstance(context).getAppChannelId();
    }

    // bits 1/2/4/8: send the offer info with request/impression/conversion/click reports
    public static int getReportFlags() {
        return Prefs.getInt(Prefs.KEY_REPORT_FLAGS, 0);
    }

    // 1: picks reports only, 3: pegasus reports only, 2 (default): both
    public static int getReportMode() {
        return Prefs.getInt(Prefs.KEY_REPORT_MODE, 2);
    }

    public static AdListener getAdListener() {
        return adListener;
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static AdLoader getAdLoader() {
        return adLoader;
    }

    public static void setAdLoader(AdLoader loader) {
        adLoader = loader;
    }

    /**
     * Hands the outcome of one page request to the host's statistics sink.
     */
    public void reportRequest(String key, int status, long time, String content, int errorCode) {
        AdListener listener = adListener;
        if (listener != null) {
            Map extras = new HashMap();
            extras.put("status", String.valueOf(status));
            listener.reportAdEvent(errorCode == 0 ? AdEvent.LOAD_AD_SUCCESS : AdEvent.LOAD_AD_FAIL, key,
                    String.valueOf(errorCode), time, errorCode == 0 ? null : content, extras);
        }
    }

    // keeps the list of installed packages in step with installs and removals
    static class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String name = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                InstalledPackages.getInstance().addPackage(name, ctx);
            } else {
                InstalledPackages.getInstance().removePackage(name);
            }
        }
    }

    static class ConfigTask implements Runnable {
        final String mid;

        ConfigTask(String mid) {
            this.mid = mid;
        }

        @Override
        public void run() {
            boolean ok = ConfigManager.getInstance().fetchConfig(mid);
            AdListener listener = adListener;
            if (listener != null) {
                listener.reportAdEvent(ok ? AdEvent.CONFIG_SUCCESS : AdEvent.CONFIG_FAIL, mid, null, 0, null, null);
            }
        }
    }
}
