/*
 * Posts one report, made of a request's parameter string followed by a JSON array of attachments,
 * to the host's /rp/ path on a background thread. init must run before the task is executed,
 * because doInBackground reads the config and list it sets.
 */
package com.cmcm.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmcm.picks.internal.loader.Prefs;
import com.cmcm.picks.internal.report.ReportAttachment;
import com.cmcm.picks.internal.report.ReportRequest;

import java.util.ArrayList;
import java.util.List;

public class AttachReportTask extends AsyncTask<Void, Integer, Void> {

	private ReportRequest config;

	private List<ReportAttachment> attachments;

	private String getReportUrl() {
		return Prefs.getHost() + "/rp/";
	}

	private void send(String uri, String params) {
		if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(params)) {
			// The body is the params directly followed by the fragment, e.g. params +
			// "&attach=[a]" where a is the attachment's toJson text; nothing is sent if either
			// part is empty.
			HttpClient.post(getReportUrl(), uri + params, null);
		}
	}

	/**
	 * Returns null for a missing or empty list, which makes send skip the post.
	 */
	private String buildAttachParam() {
		String param = null;
		if (attachments != null && attachments.size() != 0) {
			StringBuilder builder = new StringBuilder();
			builder.append("&attach=[");
			boolean isFirst = true;
			for(ReportAttachment attach : attachments){
				if (isFirst) {
					isFirst = false;
				}else{
					builder.append(",");
				}
				builder.append(attach.toJson());
			}
			builder.append("]");
			param = builder.toString();
		}
		return param;
	}

	protected Void doWork(Void... params) {
		if (config != null) {
			send(config.getParams(), buildAttachParam());
		}
		return null;
	}
	
	public void init(ReportAttachment attach, ReportRequest config) {
		this.config = config;
		attachments = new ArrayList<ReportAttachment>();
		attachments.add(attach);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return doWork(params);
	}
}
