package com.cmcm.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.net.IoExecutor;
import com.cmcm.picks.internal.loader.Prefs;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adserver.AdServerStub;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support (not a test): starts the ad server stand-in with its data file, points the SDK at it and
 * starts the SDK the way the app does.
 */
public final class StandIn {

    public static final File DATA = new File("stubs/adserver/adserver.properties");

    private StandIn() {
    }

    /** Stand-in with the data file, SDK initialised against it, config applied. */
    public static AdServerStub startSdk() throws Exception {
        // the application's own config task goes to the old host before this server is named
        drainIoThread();
        // The stub answers from the data file until stopped.
        AdServerStub server = new AdServerStub().load(DATA).start();
        // The host is set before init so the config request reaches this stub.
        Prefs.setHost(server.getBaseUrl());
        // AdManager state is static; a listener or loader left by an earlier test is cleared.
        AdManager.setAdListener(null);
        AdManager.setAdLoader(null);
        AdManager.init(RuntimeEnvironment.getApplication(), "test_mid");
        // The second drain waits for the config task posted by init. Nonzero report flags show the
        // config was applied.
        if (!drainIoThread() || Prefs.getInt(Prefs.KEY_REPORT_FLAGS, 0) == 0) {
            throw new AssertionError("config not applied");
        }
        return server;
    }

    /** The IO thread runs its tasks in order: one posted now runs once those before it are done. */
    private static boolean drainIoThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        IoExecutor.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // False if the IO thread has not reached this task within 5 s.
        return done.await(5, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds; false after timeoutMs. */
    public static boolean waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Idling runs callbacks posted to the main looper by background work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The sleep lets IO threads move on between checks.
            Thread.sleep(10);
        }
        // One last check after the deadline, so a result that just arrived still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }
}
