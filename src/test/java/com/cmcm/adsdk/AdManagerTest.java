package com.cmcm.adsdk;

import static org.junit.Assert.assertEquals;

import com.cmcm.picks.internal.loader.Prefs;

import java.util.List;

import adserver.AdServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private AdServerStub server;

    /**
     * startSdk may throw before it returns a server, which leaves server null, so the stop is
     * guarded.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void initFetchesTheConfigOfItsAppId() throws Exception {
        server = StandIn.startSdk();

        List<AdServerStub.Request> requests = server.getRequests("/b/");
        assertEquals("get_config", requests.get(0).query.get("action"));
        assertEquals("test_mid", requests.get(0).query.get("mid"));
        // the config's report settings and placement ttl are in force
        assertEquals(2, AdManager.getReportMode());
        assertEquals(15, AdManager.getReportFlags());
        // 3600 * 1000 ms is one hour, the ttl expected for placement 1001.
        assertEquals(3600 * 1000L, Prefs.getTtl(1001L));
    }
}
