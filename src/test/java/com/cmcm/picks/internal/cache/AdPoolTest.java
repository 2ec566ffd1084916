/*
 * Loads pages of ads from the stub server into an AdPool and checks what getAdList and getAd hand
 * out under the pool's rules. The rules cover scene, trigger package, installed packages, show
 * interval, show count and time windows. Each test uses its own placement id so that no pool state
 * carries over. The callback counts onAdsReady, and the tests poll that count until a load has
 * finished.
 */
package com.cmcm.picks.internal.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.cmcm.adsdk.StandIn;
import com.cmcm.net.InstalledPackages;
import com.cmcm.picks.NativeAd;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import adserver.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPoolTest {

    private static final long HOUR = 3600 * 1000L;

    private AdServerStub server;
    /**
     * Written by the callback and read by the polling condition; volatile so the write is seen
     * across threads.
     */
    private volatile int ready;
    private final AdLoaderCallback callback = new AdLoaderCallback() {
        @Override
        public void onAdsReady() {
            ready++;
        }

        @Override
        public void onAdsFailed(int errorCode) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandIn.startSdk();
    }

    /**
     * InstalledPackages is shared through getInstance, so packages that install added are removed
     * so that later tests do not see them.
     */
    @After
    public void tearDown() {
        server.stop();
        InstalledPackages.getInstance().removePackage("com.example.rival");
        InstalledPackages.getInstance().removePackage("com.example.pool1");
    }

    // the pool page of the data file under its own placement: the pool keeps its state per placement
    private AdPool loadedPool(String posId, long showInterval) throws Exception {
        Properties data = new Properties();
        Reader in = new FileReader(StandIn.DATA);
        data.load(in);
        in.close();
        server.setPage(posId, data.getProperty("page.1003"));
        // Reset so the wait below sees only this load's callback.
        ready = 0;
        AdSettings settings = new AdSettings(false, Arrays.asList(1), showInterval, HOUR, false);
        AdPool pool = new AdPool(RuntimeEnvironment.getApplication(), posId, settings, callback, 0);
        // loadAd's second argument true forces the request, whatever the pool's request interval.
        assertTrue(pool.loadAd(1, true));
        assertTrue(StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ready > 0;
            }
        }, 5000));
        return pool;
    }

    /**
     * Maps each ad in the list to its title, keeping the order getAdList gave.
     */
    private static List<String> titles(List ads) {
        List<String> titles = new ArrayList<String>();
        for (Object ad : ads) {
            titles.add(((NativeAd) ad).getAdData().getTitle());
        }
        return titles;
    }

    @Test
    public void poolHandsOutTheAdsItsRulesAllowForTheScene() throws Exception {
        AdPool pool = loadedPool("2001", 0);

        // p2 wants scene 2, p5 an app show type the pool does not show
        assertEquals("[Any Scene, Needs Trigger, Excluded]", titles(pool.getAdList(1, 10, null)).toString());
        // Scene 2 also lets in "Scene Two", which keeps its place in the page order.
        assertEquals("[Any Scene, Scene Two, Needs Trigger, Excluded]", titles(pool.getAdList(2, 10, null)).toString());
        // getAd returns the first ad that the rules allow, here the page's first.
        assertEquals("Any Scene", pool.getAd(1, null).getAdData().getTitle());
    }

    @Test
    public void triggerAndInstalledPackageRules() throws Exception {
        install("com.example.rival");
        install("com.example.pool1");
        AdPool pool = loadedPool("2002", 0);

        // The trigger map's "trigger_pkg" names the package that triggered the request.
        Map trigger = new HashMap();
        trigger.put("trigger_pkg", "com.example.mail");
        // p1's own app and p4's rival are installed, p3 waits for another trigger
        assertEquals(Collections.emptyList(), titles(pool.getAdList(1, 10, trigger)));
        trigger.put("trigger_pkg", "com.example.browser");
        // Only the ad waiting for this trigger passes; the installed-package rules still drop p1
        // and p4.
        assertEquals("[Needs Trigger]", titles(pool.getAdList(1, 10, trigger)).toString());
    }

    @Test
    public void shownAdWaitsForTheShowIntervalAndWornOutAdsLeave() throws Exception {
        // A one-hour show interval: once shown, an ad is held back for an hour.
        AdPool pool = loadedPool("2003", HOUR);
        NativeAd first = pool.getAd(1, null);
        pool.onAdShow(first);
        // The shown "Any Scene" is left out and the others keep their order.
        assertEquals("[Needs Trigger, Excluded]", titles(pool.getAdList(1, 10, null)).toString());

        AdPool counted = loadedPool("2004", 0);
        counted.getAdList(1, 10, null);
        // With a zero interval the same ad comes back on each of these four shows.
        for (int i = 0; i < 4; i++) {
            assertEquals("Any Scene", counted.getAd(1, null).getAdData().getTitle());
        }
        // shown four times from a pool of several: out of the pool
        assertEquals("Needs Trigger", counted.getAd(1, null).getAdData().getTitle());
    }

    @Test
    public void requestIntervalAndTimeWindows() throws Exception {
        long now = System.currentTimeMillis();
        // Time windows around now, in milliseconds: "Later" starts in an hour, "Ended" ended an
        // hour ago, and "Now" spans both.
        server.setPage("2005", "{\"ret\":0,\"ads\":["
                + "{\"title\":\"Later\",\"pkg\":\"com.example.later\",\"format\":512,\"app_show_type\":1,\"ext\":{\"st\":" + (now + HOUR) + "}},"
                + "{\"title\":\"Ended\",\"pkg\":\"com.example.ended\",\"format\":512,\"app_show_type\":1,\"ext\":{\"et\":" + (now - HOUR) + "}},"
                + "{\"title\":\"Now\",\"pkg\":\"com.example.now\",\"format\":512,\"app_show_type\":1,\"ext\":{\"st\":" + (now - HOUR) + ",\"et\":" + (now + HOUR) + "}}]}");
        AdSettings settings = new AdSettings(false, null, 0, HOUR, false);
        // The last argument, one hour, is the pool's request interval, which the second loadAd
        // below runs into.
        AdPool pool = new AdPool(RuntimeEnvironment.getApplication(), "2005", settings, callback, HOUR);
        assertTrue(pool.loadAd(1, false));
        // a second request waits for the pool's interval unless forced
        assertFalse(pool.loadAd(1, false));
        assertTrue(StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ready > 0;
            }
        }, 5000));
        // Only the ad whose window contains now is listed.
        assertEquals("[Now]", titles(pool.getAdList(1, 10, null)).toString());
    }

    /**
     * Registers the package both with the shadow package manager and with the InstalledPackages
     * list that the pool's rules read.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        InstalledPackages.getInstance().addPackage(pkg, RuntimeEnvironment.getApplication());
    }
}
