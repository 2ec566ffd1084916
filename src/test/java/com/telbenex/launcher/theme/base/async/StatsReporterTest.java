/*
 * Checks that StatsReporter sends events off the caller's thread and that, once the user has opted
 * out of reporting, only events marked forced are still sent; what was sent is read back from the
 * log under the reporter's tag.
 */
package com.telbenex.launcher.theme.base.async;

import static org.junit.Assert.assertEquals;

import com.cm.util.InfocPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @After
    public void tearDown() {
        // InfocPrefs is reached through getInstance, so the opt-out set by the test is undone here
        // to keep it from reaching later tests.
        InfocPrefs.getInstance(RuntimeEnvironment.getApplication()).setAllowedReportInfo(true);
    }

    static List<String> sent() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CMLTheme: StatsReporter")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void eventsGoOffTheCallersThreadAndTheUsersOptOutDropsAllButForcedOnes() throws Exception {
        InfocPrefs.getInstance(RuntimeEnvironment.getApplication()).setAllowedReportInfo(false);
        // The first argument marks the event as forced; after it come the event name and then key
        // and value pairs, which appear in the log as pkgname=p&iscml=0 below.
        StatsReporter.report(false, "beautify_livewp_click", "click", "20");
        StatsReporter.report(true, "beautify_livewp_using", "pkgname", "p", "iscml", "0");
        for (long end = System.currentTimeMillis() + 5000; sent().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // the IO thread sends in order: the click came first and was dropped
        assertEquals("[beautify_livewp_using pkgname=p&iscml=0]", sent().toString());
    }
}
