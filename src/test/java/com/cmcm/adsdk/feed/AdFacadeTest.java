package com.cmcm.adsdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.StandIn;
import com.cmcm.net.ThreadUtil;
import com.cmcm.picks.internal.loader.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdFacadeTest {

    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void facadeLoadsABatchOfFeedAdsAndHandsThemOutOnce() throws Exception {
        final CacheEvents events = new CacheEvents();
        AdFacade facade = new AdFacade(RuntimeEnvironment.getApplication(), "1002", events);
        // The requested count travels as the lm query of the page request, checked below as "3".
        facade.loadAds(3);

        // Waits for three cache updates, while onAdLoaded is expected to fire only once for the
        // whole batch.
        assertTrue(StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.updates >= 3;
            }
        }, 5000));
        assertEquals(1, events.loaded);
        assertEquals(3, facade.getCachedAds().size());
        // fetchAds empties the cache. The first call returns all three ads in page order, and the
        // last call below gets an empty list.
        List ads = facade.fetchAds();
        List<String> titles = new ArrayList<String>();
        for (Object ad : ads) {
            titles.add(((Ad) ad).getTitle());
        }
        assertEquals("[Feed One, Feed Two, Feed Three]", titles.toString());
        String pageSize = null;
        // Keeps the lm of the last get_ad request.
        for (AdServerStub.Request r : server.getRequests("/b/")) {
            if ("get_ad".equals(r.query.get("action"))) {
                pageSize = r.query.get("lm");
            }
        }
        assertEquals("3", pageSize);
        assertTrue(facade.fetchAds().isEmpty());
    }

    @Test
    public void queueTakesTheLoadersAdsInOrderThenFailsOnTheMainThread() throws Exception {
        final CacheEvents events = new CacheEvents();
        FeedAdLoader loader = new FeedAdLoader(RuntimeEnvironment.getApplication(), "1002");
        loader.setListener(events);
        // Only two ads are loaded, so the third takeAd below finds nothing left and reports a
        // failure.
        loader.loadAds(2);
        assertTrue(StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.updates >= 2;
            }
        }, 5000));

        // Synchronized so callbacks from any thread can add. Each callback appends " off main"
        // when it did not run on the main thread.
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        AdQueue queue = new AdQueue(loader, new AdPoolListener() {
            @Override
            public void onStarted() {
                heard.add("started");
            }

            @Override
            public void onAdReady(Ad ad) {
                heard.add(ad.getTitle() + (ThreadUtil.isMainThread() ? "" : " off main"));
            }

            @Override
            public void onFailed() {
                heard.add("failed" + (ThreadUtil.isMainThread() ? "" : " off main"));
            }
        });
        queue.start();
        for (int i = 0; i < 3; i++) {
            queue.takeAd();
        }
        // Idling the main looper runs the posted callbacks. No entry in the expected list has the
        // " off main" suffix, so every callback must have run on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[started, Feed One, Feed Two, failed]", heard.toString());
    }

    @Test
    public void prefetcherPollsItsAdsAndDropsExpiredOnes() throws Exception {
        final AdPrefetcher prefetcher = new AdPrefetcher(RuntimeEnvironment.getApplication(), "1001");
        final AdControllerTest.Events events = new AdControllerTest.Events();
        prefetcher.setListener(events);
        prefetcher.load();
        assertTrue(events.await(1));
        // a loaded cache answers the next load at once
        prefetcher.load();
        // No wait before this check, so the second load must answer from the cache within the
        // call.
        assertEquals(2, events.loaded);
        assertEquals("Space Chess", prefetcher.pollAd().getTitle());
        // pollAd removes what it returns, so once the single ad is taken the next poll gives null.
        assertNull(prefetcher.pollAd());

        // With a one-second cache time a fresh load is made. After 1.1 s the ad it cached has
        // expired and pollAd drops it, returning null.
        Prefs.setCacheTime("1001", 1000);
        prefetcher.load();
        assertTrue(events.await(3));
        Thread.sleep(1100);
        assertNull(prefetcher.pollAd());
    }

    static class CacheEvents implements AdCacheListener {
        /**
         * volatile so the polling test thread sees increments made by whichever thread runs the
         * callbacks.
         */
        volatile int loaded;
        volatile int updates;

        @Override
        public void onCacheUpdated() {
            updates++;
        }

        @Override
        public void onAdLoaded() {
            loaded++;
        }

        @Override
        public void onAdFailed(int errorCode) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }
    }
}
