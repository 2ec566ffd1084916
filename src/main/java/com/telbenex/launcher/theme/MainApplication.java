/*
 * Keeps process-wide static references to the application context, the instance and the package
 * name. onCreate fills them before the ad SDK is initialised, and onTerminate clears the context
 * and instance but leaves the package name set.
 */
package com.telbenex.launcher.theme;

import android.app.Application;
import android.content.Context;

import com.cmcm.adsdk.AdManager;

public class MainApplication extends Application {

    /**
     * Stays null until onCreate runs, so the static getters return null before then and after
     * onTerminate.
     */
    private static Context appContext;
    private static Application application;
    private static String packageName;

    public static Context getAppContext() {
        return appContext;
    }

    public static Application getAppInstance() {
        return application;
    }

    public static String getAppPackage() {
        return packageName;
    }

    public void initAdSdk() {
        AdManager.init(getApplicationContext(), "YOUR_AD_APP_ID");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        application = this;
        packageName = getPackageName();
        initAdSdk();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        appContext = null;
        application = null;
    }
}
