/*
 * Checks NetworkUtils' Wi-Fi and any-network answers against network states set on Robolectric's
 * shadow ConnectivityManager. Each test sets the state of the mobile and Wi-Fi types through
 * network() and then reads both answers. The cases show that a connecting network counts as
 * connected, and that a mobile link alone counts as a network but not as Wi-Fi.
 */
package com.cm.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private Context context;
    private ShadowConnectivityManager connectivity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shadow lets each test decide what the ConnectivityManager reports for each network
        // type.
        connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Registers an available NetworkInfo, subtype 0, for the given type, with a detailed state
     * that matches the coarse one. CONNECTED and CONNECTING keep their own detailed states, and
     * every other state becomes DISCONNECTED.
     */
    private void network(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : state == NetworkInfo.State.CONNECTING ? NetworkInfo.DetailedState.CONNECTING
                : NetworkInfo.DetailedState.DISCONNECTED;
        connectivity.setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    @Test
    public void wifiConnectedMeansWifiAndNetwork() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertTrue(NetworkUtils.isWifiConnected(context));
        assertTrue(NetworkUtils.isNetworkAvailable(context));
    }

    @Test
    public void connectingCountsAndMobileAloneIsNetworkButNotWifi() {
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
        assertTrue(NetworkUtils.isWifiConnected(context));

        // This overwrites the connecting Wi-Fi entry set above, so only the connecting mobile
        // network is left. A mobile link is then a network but not Wi-Fi.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTING);
        assertFalse(NetworkUtils.isWifiConnected(context));
        assertTrue(NetworkUtils.isNetworkAvailable(context));
    }

    @Test
    public void noNetworkAtAll() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertFalse(NetworkUtils.isWifiConnected(context));
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }
}
