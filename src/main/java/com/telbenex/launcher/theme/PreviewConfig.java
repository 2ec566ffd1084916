package com.telbenex.launcher.theme;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.cmcm.net.DeviceInfo;
import com.telbenex.launcher.theme.base.async.StatsReporter;
import com.telbenex.launcher.theme.livewallpaper.CMLiveWallpaperService;

/**
 * Settings and actions of the preview screen: the host app (the wallpapers app that applies themes),
 * the hint, setting the live wallpaper and the click statistics.
 */
public class PreviewConfig {

    public static final String HOST_PACKAGE = "hd.backgrounds.wallpapers.theme";
    private static final String PREFS_NAME = "preview_config";
    private static final String KEY_HINT_ENABLED = "hint_enabled";

    private static PreviewConfig instance;

    private PreviewConfig() {
    }

    public static synchronized PreviewConfig getInstance() {
        if (instance == null) {
            instance = new PreviewConfig();
        }
        return instance;
    }

    private static Context context() {
        return MainApplication.getAppContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isHostInstalled() {
        return DeviceInfo.isPackageInstalled(context(), HOST_PACKAGE);
    }

    public boolean isEnabled() {
        return prefs().getBoolean(KEY_HINT_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_HINT_ENABLED, enabled).apply();
    }

    // the system has no preview of a given live wallpaper: the user picks it from the chooser's list
    public boolean shouldShowOverlay() {
        return context().getPackageManager().resolveActivity(changeWallpaperIntent(), 0) == null;
    }

    private Intent changeWallpaperIntent() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context(), CMLiveWallpaperService.class));
        return intent;
    }

    // opens the system preview of this live wallpaper, where the user sets it
    public void applyWallpaper(Activity activity) {
        try {
            activity.startActivity(changeWallpaperIntent());
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
            } catch (ActivityNotFoundException ignore) {
            }
        }
    }

    public void reportClick(int button) {
        StatsReporter.report(false, "beautify_livewp_click", "pkgname", context().getPackageName(),
                "click", String.valueOf(button));
    }

    public void openHost(Context from) {
        DeviceInfo.launchApp(from, HOST_PACKAGE);
    }

    // the launcher icon goes away: the theme is reached through the host from now on
    public void disablePreview() {
        context().getPackageManager().setComponentEnabledSetting(
                new ComponentName(context(), PreviewActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
