/*
 * Reports connectivity from ConnectivityManager's per-type NetworkInfo for Wi-Fi and mobile only,
 * and counts CONNECTING the same as CONNECTED. isWifiConnected checks Wi-Fi alone.
 * isNetworkAvailable checks mobile first, then Wi-Fi, and returns true at the first match.
 */
package com.cm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Returns false when the connectivity service or the Wi-Fi NetworkInfo is absent. A
     * NullPointerException during the check also results in false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiConnected = false;
        if (cm != null) {
            try {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo == null)
                    return false;
                NetworkInfo.State mobile = wifiInfo.getState();
                if (mobile == NetworkInfo.State.CONNECTED) {
                    wifiConnected = true;
                } else if (mobile == NetworkInfo.State.CONNECTING) {
                    wifiConnected = true;
                }
            } catch (NullPointerException npe) {
                wifiConnected = false;
            }
        }
        return wifiConnected;
    }

    /**
     * Returns false at once when there is no connectivity service.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        // Each network type is probed in its own try block, so an exception from the mobile query
        // still lets the Wi-Fi query run. Exceptions are swallowed and treated as not connected.
        try {
            NetworkInfo mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mNetworkInfo != null) {
                NetworkInfo.State mobile = mNetworkInfo.getState();
                if (mobile == NetworkInfo.State.CONNECTED) {
                    return true;
                } else if (mobile == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        try {
            NetworkInfo mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mNetworkInfo != null) {
                NetworkInfo.State wifi = mNetworkInfo.getState();
                if (wifi == NetworkInfo.State.CONNECTED) {
                    return true;
                } else if (wifi == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        // Reached when neither type is connected or connecting, or when both queries threw.
        return false;
    }

}
