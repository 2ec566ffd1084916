/*
 * Loads one ad for slot 1001 from the stub ad server. It then sends one impression and one click
 * for that ad, through ImpressionReporter and ViewEventReporter. The tests check which of the
 * server's "/rp/" and "/offer/" endpoints receive them, and what form fields and JSON they carry.
 * The fetched config's report_mode and the host package decide the endpoints. The server is
 * started before each test and stopped after it.
 */
package com.cmcm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cm.util.InfocPrefs;
import com.cmcm.ads.api.Ad;
import com.cmcm.ads.api.AdEvent;
import com.cmcm.adsdk.StandIn;
import com.cmcm.adsdk.feed.AdController;
import com.cmcm.picks.internal.loader.ConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import adserver.AdServerStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private AdServerStub server;
    private Ad ad;

    @Before
    public void setUp() throws Exception {
        // startSdk returns the running stub server, which serves the ad and records every report
        // request.
        server = StandIn.startSdk();
        final AdController controller = new AdController(RuntimeEnvironment.getApplication(), "1001");
        // A one-element array lets the anonymous listener set a flag that the wait condition
        // reads.
        final boolean[] loaded = new boolean[1];
        controller.setListener(new AdEvent() {
            @Override
            public void onAdLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onAdFailed(int errorCode) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        controller.start();
        // Setup fails unless the ad has loaded within 5000 ms, since every test needs a loaded ad.
        assertTrue(StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0];
            }
        }, 5000));
        ad = controller.getAd();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one impression and one click with the same extras and request id, so each endpoint
     * that is in use gets two requests per call.
     */
    private void impressionAndClick() {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("scene", "preview");
        // arguments in reportAd's order: ad package, slot, position, type, extras, request id, ad, source, host package
        new ImpressionReporter("com.example.spacechess", "1001", 1, 1, extras, "req-1", "cm", "live.wallpaper", ad).report();
        ViewEventReporter.reportAd("click", "com.example.spacechess", "1001", 1, 1, extras, "req-1", ad, "cm", "live.wallpaper");
    }

    @Test
    public void impressionAndClickGoToBothEndpointsInTheConfiguredMode() throws Exception {
        // The channel id set here shows up below as the offer header's "cn".
        InfocPrefs.getInstance(RuntimeEnvironment.getApplication()).setAppChannelId("200001");
        impressionAndClick();

        // With no config fetched, both reports go to both endpoints: two requests each.
        List<AdServerStub.Request> picks = server.awaitRequests("/rp/", 2, 5000);
        assertEquals(2, picks.size());
        assertEquals(2, server.awaitRequests("/offer/", 2, 5000).size());
        Map<String, String> form = null;
        // Picks the click request by its "ac" field; if several matched, the last would win.
        for (AdServerStub.Request r : picks) {
            if ("click".equals(r.form.get("ac"))) {
                form = r.form;
            }
        }
        assertEquals("1001", form.get("posid"));
        assertEquals("test_mid", form.get("mid"));
        // "attach" holds a JSON array; its first entry's title comes from the loaded ad, since no
        // reporter argument carries it.
        JSONObject attach = new JSONArray(form.get("attach")).getJSONObject(0);
        assertEquals("Space Chess", attach.getString("title"));
        assertEquals("com.example.spacechess", attach.getString("pkg"));

        // The offer body is JSON with a logType, a header carrying mid and channel, and a body
        // array carrying posid.
        AdServerStub.Request offer = server.getRequests("/offer/").get(0);
        JSONObject body = new JSONObject(offer.body);
        assertEquals("pegasus", body.getString("logType"));
        assertEquals("test_mid", body.getJSONObject("header").getString("mid"));
        assertEquals("200001", body.getJSONObject("header").getString("cn"));
        assertEquals("1001", body.getJSONArray("body").getJSONObject(0).getString("posid"));
        // the attach payload is AES encrypted; decrypted it is the offer info
        JSONObject info = new JSONObject(offer.attach.get(0));
        assertEquals("com.example.spacechess", info.getString("pkg"));
        // The request id passed to the reporters travels as "placementid".
        assertEquals("req-1", info.getString("placementid"));
    }

    @Test
    public void reportModeOfTheConfigPicksTheEndpoints() throws Exception {
        // Mode 1 sends to "/rp/" only: two requests arrive there.
        server.setConfig("{\"ret\":0,\"report_mode\":1}");
        assertTrue(ConfigManager.getInstance().fetchConfig("test_mid"));
        impressionAndClick();
        assertEquals(2, server.awaitRequests("/rp/", 2, 5000).size());

        // Mode 3 sends to "/offer/" only.
        server.setConfig("{\"ret\":0,\"report_mode\":3}");
        assertTrue(ConfigManager.getInstance().fetchConfig("test_mid"));
        impressionAndClick();
        assertEquals(2, server.awaitRequests("/offer/", 2, 5000).size());

        // The pause lets any late request arrive, so the totals prove that each mode used one
        // endpoint: "/rp/" still has 2 after the mode 3 round, and "/offer/" has no extra from
        // mode 1.
        Thread.sleep(500);
        assertEquals(2, server.getRequests("/rp/").size());
        assertEquals(2, server.getRequests("/offer/").size());
    }

    @Test
    public void selfAdsAreNotReportedToPicks() throws Exception {
        // The host package "cm.launcher" instead of "live.wallpaper", with null extras: the click
        // still reaches "/offer/".
        ViewEventReporter.reportAd("click", "com.example.spacechess", "1001", 1, 1, null, "req-1", ad, "cm", "cm.launcher");
        assertEquals(1, server.awaitRequests("/offer/", 1, 5000).size());
        // The pause gives a "/rp/" request time to arrive before its count of zero is checked.
        Thread.sleep(500);
        assertEquals(0, server.getRequests("/rp/").size());
    }
}
