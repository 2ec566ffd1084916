/*
 * Sends a report without waiting. report wraps the event fields in a ReportRequest and the ad,
 * package and extras in a ReportAttachment. It gives both to an AttachReportTask, runs that on
 * IoExecutor and returns at once.
 */
package com.cmcm.picks.report;

import com.cmcm.ads.api.Ad;
import com.cmcm.net.AttachReportTask;
import com.cmcm.net.IoExecutor;
import com.cmcm.picks.internal.report.ReportAttachment;
import com.cmcm.picks.internal.report.ReportRequest;

import java.util.Map;

/**
 * Sends one view/click report of an ad to the picks report endpoint.
 */
public class PicksReporter {

    public static void report(String event, String pkg, String slotId, int position, Map extra,
                              String requestId, Ad ad, String source, boolean successful) {
        ReportRequest request = new ReportRequest(event, slotId, position, requestId, source, successful);
        ReportAttachment attach = new ReportAttachment(pkg, ad, extra);
        AttachReportTask task = new AttachReportTask();
        task.init(attach, request);
        IoExecutor.executeTask(task, new Void[0]);
    }
}
