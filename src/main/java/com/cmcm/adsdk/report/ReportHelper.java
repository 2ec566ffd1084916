/*
 * Reads the enabled flag from ThreadUtil during init and passes it on to setEnabled.
 */
package com.cmcm.adsdk.report;

import com.cmcm.net.ThreadUtil;

public class ReportHelper {
	public static void init() {
		setEnabled(ThreadUtil.isEnabled());
	}
	public static void setEnabled(boolean b) {
	}
}
