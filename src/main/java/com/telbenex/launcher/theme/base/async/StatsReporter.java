package com.telbenex.launcher.theme.base.async;

import android.text.TextUtils;

import com.cm.util.InfocPrefs;
import com.cmcm.net.IoExecutor;
import com.telbenex.launcher.theme.MainApplication;
import com.telbenex.util.ThemeLogger;

/**
 * Usage statistics of the app: an event name with key/value pairs, sent off the caller's thread.
 * There is no stats server: a sent event is written to the log.
 */
public class StatsReporter {

    private static final String TAG = "StatsReporter";
    private static final StatsReporter instance = new StatsReporter();

    // set by SendReportTask before the first report
    boolean initialized = false;

    /**
     * Queues an event; force sends it even when the user turned reporting off.
     * kv holds key, value, key, value...
     */
    public static void report(boolean force, String event, String... kv) {
        IoExecutor.post(new ReportTask(instance, force, event, kv));
    }

    // on the IO thread
    void handleReport(boolean force, String event, String[] kv) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        new SendReportTask(this, force, event, kv).run();
    }

    void sendReport(boolean force, String event, String[] kv) {
        InfocPrefs prefs = InfocPrefs.getInstance(MainApplication.getAppContext());
        if (!force && !prefs.isAllowedReportInfo()) {
            return;
        }
        StringBuilder data = new StringBuilder(event);
        if (kv != null) {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                data.append(i == 0 ? ' ' : '&').append(kv[i]).append('=').append(kv[i + 1]);
            }
        }
        prefs.setLastBatchReportTime(System.currentTimeMillis());
        ThemeLogger.info(TAG, data.toString());
    }
}
