package com.cmcm.adsdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class NativeBannerViewTest {

    private AdServerStub server;
    private Activity activity;
    /**
     * Callbacks in arrival order. Tests compare its toString, for example "[failed 10002,
     * loaded]".
     */
    private final List<String> events = new ArrayList<String>();
    private final BannerEventListener listener = new BannerEventListener() {
        @Override
        public void onAdLoaded(CMAdView view) {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(CMAdView view, int errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onAdClicked(CMAdView view) {
            events.add("clicked");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandIn.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The condition holds once at least count callbacks have arrived, so an extra later event does
     * not undo it.
     */
    private Callable<Boolean> eventCount(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() >= count;
            }
        };
    }

    @Test
    public void nativeBannerShowsTheLoadedAdAndRefreshes() throws Exception {
        NativeBannerView banner = new NativeBannerView(activity, "1001");
        banner.setBannerEventListener(listener);
        activity.setContentView(banner);
        banner.loadAd();

        assertTrue(StandIn.waitUntil(eventCount(1), 5000));
        assertEquals("[loaded]", events.toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The native banner's content row holds the icon at index 0, the title at 1 and the action
        // button at 2, as the casts below read it.
        LinearLayout content = (LinearLayout) banner.getChildAt(0);
        assertEquals("Space Chess", ((TextView) content.getChildAt(1)).getText().toString());
        final ImageView icon = (ImageView) content.getChildAt(0);
        // The icon's drawable may be set after the loaded callback, so it gets its own wait.
        assertTrue(StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.getDrawable() != null;
            }
        }, 5000));

        // the action button opens the ad server's click page
        Button action = (Button) content.getChildAt(2);
        assertEquals("Install", action.getText().toString());
        action.performClick();
        // Under Robolectric, the click records the started activity on the shadow instead of
        // launching anything. Its data is the URL the button opens.
        Intent click = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "/click/", click.getDataString());

        // the refresh loads the next ad after the interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CMAdView.DEFAULT_REFRESH_INTERVAL));
        assertTrue(StandIn.waitUntil(eventCount(2), 5000));
        assertEquals("[loaded, loaded]", events.toString());
    }

    @Test
    public void bannerReportsAFailedLoadAndRetries() throws Exception {
        server.setStatus(500);
        CMAdView banner = new CMAdView(activity, "1001");
        banner.setBannerEventListener(listener);
        banner.loadAd();
        assertTrue(StandIn.waitUntil(eventCount(1), 5000));
        assertEquals("[failed 10002]", events.toString());

        server.setStatus(200);
        // Advancing the main looper clock by the refresh interval runs the scheduled retry without
        // a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CMAdView.DEFAULT_REFRESH_INTERVAL));
        assertTrue(StandIn.waitUntil(eventCount(2), 5000));
        assertEquals("[failed 10002, loaded]", events.toString());
        // On the plain banner, the loaded image is the view's first child.
        final ImageView cover = (ImageView) banner.getChildAt(0);
        assertTrue(StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cover.getDrawable() != null;
            }
        }, 5000));
    }

    @Test
    public void screenOffHidesTheBannerUntilTheUserIsBack() throws Exception {
        CMAdView banner = new CMAdView(activity, "1001");
        activity.setContentView(banner);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is handled on the main looper, so it is idled before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
