/*
 * Shows one placement's ad as a banner view. loadAd starts an AdController that reports to a
 * BannerAdListener bound to this view, and showAdView puts the loaded picks ad's cover into a
 * full-size ImageView and tells the BannerEventListener. A main-looper handler runs a
 * BannerRefreshTask refreshInterval after scheduleRefresh is called. Attaching to a window
 * registers a ScreenStateReceiver for screen-off, unlock and system-dialog broadcasts, and
 * detaching removes it.
 */
package com.cmcm.adsdk.banner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cmcm.ads.api.Ad;
import com.cmcm.adsdk.AdErrorCodes;
import com.cmcm.adsdk.feed.AdController;
import com.cmcm.adsdk.report.BitmapLoadTask;
import com.cmcm.net.IoExecutor;
import com.cmcm.picks.PicksAd;

/**
 * Banner of one placement: shows the cover of a loaded ad, refreshes after a while, hides while the screen is off.
 */
public class CMAdView extends FrameLayout {

	/**
	 * 30 s, in milliseconds, the delay scheduleRefresh uses unless refreshInterval is changed.
	 */
	public static final long DEFAULT_REFRESH_INTERVAL = 30 * 1000;

	Context context;
	String placementId;
	boolean adLoaded = false;
	boolean autoRefresh = true;
	boolean screenStateEnabled = true;
	BannerEventListener bannerEventListener;
	private AdController adController;
	private ImageView coverView;
	private ScreenStateReceiver screenReceiver;
	private long refreshInterval = DEFAULT_REFRESH_INTERVAL;
	/**
	 * Bound to the main looper, so the refresh task always runs on the UI thread, whatever thread
	 * schedules it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single task instance, so removeCallbacks can cancel the pending run before a new one is
	 * posted.
	 */
	private final BannerRefreshTask refreshTask = new BannerRefreshTask(this);

	public CMAdView(Context context, String placementId) {
		super(context);
		this.context = context;
		this.placementId = placementId;
	}

	public void setBannerEventListener(BannerEventListener listener) {
		this.bannerEventListener = listener;
	}

	/**
	 * The controller and its listener are created on the first call only, and later calls restart
	 * the same controller.
	 */
	public void loadAd() {
		if (adController == null) {
			adController = new AdController(context, placementId);
			adController.setListener(new BannerAdListener(this));
		}
		adController.start();
	}

	void showAdView() {
		// With no controller yet, or no ad from it, the view reports no fill through the listener
		// instead of showing anything.
		Ad ad = adController == null ? null : adController.getAd();
		if (ad == null) {
			adLoaded = false;
			handleAdFailed(AdErrorCodes.noFillCode);
			return;
		}
		// The cover view is created once and fills the banner; later ads reuse it.
		if (coverView == null) {
			coverView = new ImageView(context);
			addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		Object object = ad.getAdObject();
		// Only a picks ad with a non-empty cover URL starts a download, which runs on the IO
		// executor and fills coverView when done. The view is made visible and onAdLoaded is sent
		// before that image arrives.
		if (object instanceof PicksAd && !TextUtils.isEmpty(((PicksAd) object).getAdInfo().getCoverUrl())) {
			IoExecutor.executeTask(new BitmapLoadTask(((PicksAd) object).getAdInfo().getCoverUrl(), coverView), new String[0]);
		}
		setAdVisibility(View.VISIBLE);
		if (bannerEventListener != null) {
			bannerEventListener.onAdLoaded(this);
		}
	}

	// (re)starts the countdown to the next load
	void scheduleRefresh() {
		// Removing first keeps at most one refresh pending, so each call restarts the countdown.
		// With the default 30000 ms, a call at time t runs the task at t + 30 s. An interval of 0
		// or less only cancels.
		handler.removeCallbacks(refreshTask);
		if (refreshInterval > 0) {
			handler.postDelayed(refreshTask, refreshInterval);
		}
	}

	void handleAdFailed(int errorCode) {
		if (bannerEventListener != null) {
			bannerEventListener.onAdFailed(this, errorCode);
		}
	}

	void setAdVisibility(int visibility) {
		setVisibility(visibility);
	}

	// the receiver acts only while screen handling is on and it is registered
	static boolean isScreenEventEnabled(CMAdView view, boolean enabled) {
		return enabled && view.screenReceiver != null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check stops a second registration when the view is attached again without
		// having been detached.
		if (screenStateEnabled && screenReceiver == null) {
			screenReceiver = new ScreenStateReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			// The receiver is registered and unregistered on the same application context. Android
			// rejects unregistering a receiver through a context it was not registered with.
			context.getApplicationContext().registerReceiver(screenReceiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (screenReceiver != null) {
			context.getApplicationContext().unregisterReceiver(screenReceiver);
			// Clearing the field lets the next attach register a fresh receiver.
			screenReceiver = null;
		}
		// No refresh fires while the view is off the window.
		handler.removeCallbacks(refreshTask);
	}
}
