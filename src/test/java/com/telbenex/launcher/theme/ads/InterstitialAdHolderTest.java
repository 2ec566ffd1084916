/*
 * Drives an interstitial ad holder and the SDK's image loader under Robolectric against a local ad
 * server, which is started before each test and stopped after it. The first test loads an ad for
 * placement "1001" and waits for the listener to report. It then shows the ad as a dialog,
 * destroys it, and checks the order in which callbacks were recorded. The second test sends two
 * image loads through AdManager's loader once a holder exists and waits for both results. Every
 * wait goes through await, which advances the main looper's clock so that queued callbacks run.
 */
package com.telbenex.launcher.theme.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cmcm.adsdk.AdLoadListener;
import com.cmcm.adsdk.AdManager;
import com.cmcm.adsdk.StandIn;

import java.time.Duration;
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
public class InterstitialAdHolderTest {

    private AdServerStub server;
    /**
     * Callback names in arrival order; comparing its toString checks both which callbacks fired
     * and in what order.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper, its clock moving (Volley batches image responses), until the condition holds. */
    private boolean await(Callable<Boolean> condition) throws Exception {
        // Runs at most 250 rounds of 20 ms on the looper clock plus 20 ms of real sleep, about 5 s
        // of wall time; the real sleep lets work on other threads finish. It returns the
        // condition's last value instead of throwing, so each caller asserts on it.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return condition.call();
    }

    @Test
    public void holderLoadsShowsAndDestroysAnInterstitial() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final InterstitialAdHolder holder = new InterstitialAdHolder(activity, "1001");
        holder.setListener(new InterstitialAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed() { events.add("failed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdShown() { events.add("shown"); }
            public void onAdClosed() { events.add("closed"); }
        });
        holder.loadAd();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() { return !events.isEmpty(); }
        }));
        assertEquals("[loaded]", events.toString());
        assertTrue(holder.isReady());
        assertEquals("1001", holder.getPlacement());

        // The shown event is checked right after this call without awaiting, so onAdShown must be
        // reported synchronously.
        holder.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[loaded, shown]", events.toString());
        holder.destroy();
        assertFalse(holder.isReady());
    }

    @Test
    public void hostImageLoaderServesSdkImagesThroughTheImageCache() throws Exception {
        // The holder is built only for its effect on the SDK; the instance is dropped before
        // AdManager's loader is used.
        new InterstitialAdHolder(Robolectric.buildActivity(Activity.class).setup().get(), "1001");
        final List<Object> results = new ArrayList<Object>();
        AdLoadListener callback = new AdLoadListener() {
            public void onLoadSuccess(Bitmap bitmap) { results.add(bitmap); }
            public void onLoadError(String message) { results.add(message); }
        };
        AdManager.getAdLoader().loadAd(server.getBaseUrl() + "/img/a1_icon.png", false, callback);
        // An empty URL. The test expects its error, "url is null", to be recorded before the
        // bitmap even though it is requested second, because the image first has to come back over
        // the network.
        AdManager.getAdLoader().loadAd("", false, callback);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() { return results.size() == 2; }
        }));
        assertEquals("url is null", results.get(0));
        assertTrue(results.get(1) instanceof Bitmap);
    }
}
