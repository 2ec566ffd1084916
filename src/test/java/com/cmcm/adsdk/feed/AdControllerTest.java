package com.cmcm.adsdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cmcm.ads.api.Ad;
import com.cmcm.ads.api.AdEvent;
import com.cmcm.adsdk.AdListener;
import com.cmcm.adsdk.AdManager;
import com.cmcm.adsdk.StandIn;
import com.cmcm.picks.PicksAd;
import com.cmcm.picks.internal.loader.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import adserver.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    private AdServerStub server;
    private final Events events = new Events();
    /**
     * Locked on the list itself, both where reportAdEvent adds and where the tests read it.
     */
    private final List<String> requestResults = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.startSdk();
        // the host's statistics sink hears each page request's error code
        AdManager.setAdListener(new AdListener() {
            @Override
            public void reportAdEvent(com.cmcm.adsdk.AdEvent event, String posid, String errorCode, long loadTime, String errorMsg, Map extras) {
                // Only the two load outcomes are kept, so the list holds one entry per reported
                // page request.
                if (event == com.cmcm.adsdk.AdEvent.LOAD_AD_SUCCESS || event == com.cmcm.adsdk.AdEvent.LOAD_AD_FAIL) {
                    synchronized (requestResults) {
                        requestResults.add(posid + ":" + errorCode);
                    }
                }
            }

            @Override
            public void reportResult(String key, String type, String code) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsANativeAdFromTheServerForThePlacement() throws Exception {
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), "1001");
        controller.setListener(events);
        controller.start();

        assertTrue(events.await(1));
        Ad ad = controller.getAd();
        assertEquals("Space Chess", ad.getTitle());
        assertEquals("com.example.spacechess", ((PicksAd) ad.getAdObject()).getAdInfo().getPkgName());
        assertEquals(0, events.failures.size());
        // The last /b/ request is the page request. Earlier ones include the get_config sent by
        // startSdk.
        List<AdServerStub.Request> pages = server.getRequests("/b/");
        AdServerStub.Request page = pages.get(pages.size() - 1);
        assertEquals("get_ad", page.query.get("action"));
        assertEquals("1001", page.query.get("posid"));
        assertEquals("22", page.query.get("v"));
        // getAd hands out each loaded ad once, so a second call finds nothing and returns null.
        assertNull(controller.getAd());
    }

    @Test
    public void cachedControllerServesTheCachedPageWithinItsTtl() throws Exception {
        CachedAdController first = new CachedAdController(RuntimeEnvironment.getApplication(), "1001");
        first.setListener(events);
        first.start();
        assertTrue(events.await(1));
        assertTrue(first.isReady());
        assertEquals("a1", first.getFirstAdId());

        // a second placement user loads from the page cache, not from the server
        CachedAdController second = new CachedAdController(RuntimeEnvironment.getApplication(), "1001");
        second.setListener(events);
        second.start();
        assertTrue(events.await(2));
        assertEquals("Space Chess", second.fetchAd(false).getTitle());
        // Two controllers loaded, but only one get_ad reached the server, so the second was served
        // from the cache.
        assertEquals(1, pageRequests());
    }

    @Test
    public void pageIsFetchedAgainOnceTheTtlHasRunOut() throws Exception {
        // A one-second cache time for placement 1001. The 1.1 s sleep below lets the page expire,
        // so the second start has to fetch again, which makes two page requests.
        Prefs.setCacheTime("1001", 1000);
        AdController controller = new AdController(RuntimeEnvironment.getApplication(), "1001");
        controller.setListener(events);
        controller.start();
        assertTrue(events.await(1));
        assertNotNull(controller.getAd());
        Thread.sleep(1100);

        controller.start();
        assertTrue(events.await(2));
        assertEquals(2, pageRequests());
    }

    @Test
    public void emptyPageAndServerErrorReachTheListenerAsErrors() throws Exception {
        // No load callback comes for this placement, so the wait is on the failure count instead.
        AdController noFill = new AdController(RuntimeEnvironment.getApplication(), "1009");
        noFill.setListener(events);
        noFill.start();
        assertTrue(StandIn.waitUntil(events.failed(1), 5000));

        server.setStatus(500);
        AdController broken = new AdController(RuntimeEnvironment.getApplication(), "1001");
        broken.setListener(events);
        broken.start();
        assertTrue(StandIn.waitUntil(events.failed(2), 5000));

        assertEquals(0, events.loaded);
        assertNull(broken.getAd());
        synchronized (requestResults) {
            // 102: page without ads, 104: HTTP error
            assertEquals("[1009:102, 1001:104]", requestResults.toString());
        }
    }

    @Test
    public void unreadablePagesAndAnUnreachableServerAreErrorsToo() throws Exception {
        server.setPage("1010", "not json");
        server.setPage("1011", "{\"ret\":1,\"ads\":[]}");
        for (String posId : new String[]{"1010", "1011"}) {
            AdController controller = new AdController(RuntimeEnvironment.getApplication(), posId);
            controller.setListener(events);
            controller.start();
        }
        assertTrue(StandIn.waitUntil(events.failed(2), 5000));

        server.stop();
        AdController offline = new AdController(RuntimeEnvironment.getApplication(), "1001");
        offline.setListener(events);
        offline.start();
        assertTrue(StandIn.waitUntil(events.failed(3), 5000));
        assertEquals(0, events.loaded);
        // containsAll is used instead of an exact list because the order of the two loads started
        // together is not fixed here.
        synchronized (requestResults) {
            // 101: unreadable JSON, 113: page the server marks invalid, 105: no connection
            assertTrue(requestResults.toString(), requestResults.containsAll(Arrays.asList("1010:101", "1011:113", "1001:105")));
        }
    }

    private int pageRequests() {
        int count = 0;
        for (AdServerStub.Request r : server.getRequests("/b/")) {
            if ("get_ad".equals(r.query.get("action"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Listener shared with AdFacadeTest. loaded is volatile so the polling test thread can read
     * it. failures is guarded by the Events monitor, which onAdFailed holds while adding and
     * failed() takes while reading.
     */
    static class Events implements AdEvent {
        volatile int loaded;
        final List<Integer> failures = new ArrayList<Integer>();

        @Override
        public void onAdLoaded() {
            loaded++;
        }

        @Override
        public synchronized void onAdFailed(int errorCode) {
            failures.add(errorCode);
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        /**
         * Polls for up to five seconds, running the main looper, until count loads have arrived.
         * Returns false on timeout.
         */
        boolean await(final int count) throws Exception {
            return StandIn.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return loaded >= count;
                }
            }, 5000);
        }

        /**
         * The failure-side twin of await. It reads the list under the same lock that onAdFailed
         * holds.
         */
        Callable<Boolean> failed(final int count) {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    synchronized (Events.this) {
                        return failures.size() >= count;
                    }
                }
            };
        }
    }
}
