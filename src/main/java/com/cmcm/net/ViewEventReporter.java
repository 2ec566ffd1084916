/*
 * Routes ad view, click and related events to one or both of two reporting back ends according to
 * AdManager's report mode: OfferReporter through reportEvent and PicksReporter through
 * reportToPicks. reportAd first checks the required fields, then chooses the destinations. Each
 * private helper applies its own filter on the event type.
 */
package com.cmcm.net;

import android.text.TextUtils;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.AdManager;
import com.cmcm.pegasus.OfferInfo;
import com.cmcm.pegasus.OfferReporter;
import com.cmcm.picks.report.PicksReporter;

import java.util.Map;

public class ViewEventReporter {

	private static void reportEvent(String eventType, String adPackageName, int position,
			String slotId, Map<String, String> extra,
			String requestId, String idKey, boolean isBaidu) {
		// The event type selects the OfferReporter call, and any type other than the four listed
		// is dropped; the source flag is 2 for Baidu ads and 1 otherwise.
		if (!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(slotId)) {
			OfferInfo offerInfo = new OfferInfo(requestId, adPackageName,
					position + "", isBaidu ? 2 : 1);
			if ("view".equals(eventType)) {
				OfferReporter.reportImpressionWithExtra(slotId, offerInfo,
						idKey, extra);
			} else if ("click".equals(eventType)) {
				OfferReporter.reportClickWithExtra(slotId, offerInfo,
						idKey, extra);
			} else if ("insertview".equals(eventType)) {
				OfferReporter.reportAdEventWithExtra(slotId, offerInfo,
						idKey, extra);
			} else if ("user_impression".equals(eventType)) {
				OfferReporter.reportConversionWithExtra(slotId, offerInfo, idKey,
						extra);
			}

		}

	}

	public static void reportAd(String eventType, String adPackageName,
			String slotId, int position, int type, Map<String, String> extra,
			String requestId, Ad ad, String adSdk, String packageName) {
		if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(adPackageName)
				|| TextUtils.isEmpty(slotId) || TextUtils.isEmpty(requestId)
				|| TextUtils.isEmpty(packageName) || ad == null) {
			return;
		}

		// Packages whose name starts with "cm" count as self ads, and reportToPicks never forwards
		// those.
		boolean isSelfAd = packageName.startsWith("cm");

		// Mode 1 reports only to PicksReporter with isSuccessful false, mode 3 only through
		// reportEvent, and mode 2 or any other value does both and passes true. reportEvent
		// receives type in its position slot and adSdk as its id key.
		switch (AdManager.getReportMode()) {
		case 1: // 只上报到picks
			reportToPicks(eventType, adPackageName, slotId, position, extra,
					requestId, ad, adSdk, false, isSelfAd);
			break;

		case 3:
			reportEvent(eventType, adPackageName, type, slotId, extra,
					requestId, adSdk, ad.isBaidu());
			break;

		case 2:
		default:
			reportEvent(eventType, adPackageName, type, slotId, extra,
					requestId, adSdk, ad.isBaidu());
			reportToPicks(eventType, adPackageName, slotId, position, extra,
					requestId, ad, adSdk, true, isSelfAd);
			break;
		}

	}

	private static void reportToPicks(String eventType, String adPackageName,
			String slotId, int position, Map<String, String> extra,
			String requestId, Ad ad, String source, boolean isSuccessful,
			boolean isSelfAd) {

		// "insertview" events also never reach PicksReporter, even though reportEvent handles
		// them.
		if (!isSelfAd && !"insertview".equals(eventType)) {
			PicksReporter.report(eventType, adPackageName, slotId, position, extra, requestId,
					ad, source, isSuccessful);
		}

	}
	
}
