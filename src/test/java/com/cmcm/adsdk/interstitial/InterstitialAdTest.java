/*
 * Drives an interstitial ad through its load, show, click and close callbacks against a local ad
 * server that is started fresh for each test. Every listener callback is recorded as a string in
 * events, so one assertion can check the whole order. Loading is asynchronous, so each test polls
 * for the expected number of events before asserting, and the click path is then finished by
 * idling the main looper.
 */
package com.cmcm.adsdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.cmcm.adsdk.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private AdServerStub server;
    /**
     * Filled by the listener and read by awaitEvents; JUnit builds a new test instance per test
     * method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<String>();
    private final InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(int errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and tearDown stops it, so requests and pages set by one
        // test are not seen by another.
        server = StandIn.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns false instead of throwing when fewer than count events arrive within 5000 ms, so
     * callers wrap it in assertTrue. It only checks for at least count events, so extra events are
     * caught by the later toString comparison.
     */
    private boolean awaitEvents(final int count) throws Exception {
        return StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() >= count;
            }
        }, 5000);
    }

    @Test
    public void loadsWithItsImagesShowsAndOpensTheClickUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(activity, "1001");
        ad.setListener(listener);
        ad.loadAd();
        assertTrue(awaitEvents(1));
        assertEquals("[loaded]", events.toString());
        assertTrue(ad.isReady());
        // The icon and cover requests together come to two, which shows both images were fetched
        // before onAdLoaded fired.
        assertEquals(2, server.getRequests("/img/a1_icon.png").size() + server.getRequests("/img/a1_cover.png").size());

        ad.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing uses up the ad: isReady is false once the dialog is up.
        assertFalse(ad.isReady());
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The click posts its work to the main looper; idling the looper runs the shown, clicked
        // and closed callbacks and the browser start before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, clicked, closed]", events.toString());
        assertEquals(server.getBaseUrl() + "/click/?ad=a1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAdWhoseImagesCannotBeLoadedFails() throws Exception {
        // Replaces the page for slot 1001 with a single ad whose only image is a cover on the same
        // server at a path the test expects to fail to load.
        server.setPage("1001", "{\"ret\":0,\"ads\":[{\"title\":\"Broken\",\"format\":512,\"cover_url\":\"{host}/missing.png\"}]}");
        InterstitialAd ad = new InterstitialAd(Robolectric.buildActivity(Activity.class).setup().get(), "1001");
        ad.setListener(listener);
        ad.loadAd();
        assertTrue(awaitEvents(1));
        assertEquals("[failed 10002]", events.toString());
        assertFalse(ad.isReady());
    }
}
