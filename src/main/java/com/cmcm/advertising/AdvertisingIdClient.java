/*
 * Fetches the device advertising ID and ad-tracking limit flag from the Play services identifier
 * service, with a cached ID as fallback. The first getId call starts FetchIdTask on a new thread
 * and posts NotifyReadyTask 500 ms later. Whichever runs first calls notifyReady, which sets ready
 * and wakes callers waiting on the TAG string's monitor. FetchIdTask writes advertisingId and
 * limitAdTracking directly on the shared instance.
 */
package com.cmcm.advertising;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import com.cmcm.net.ThreadUtil;
import com.cmcm.picks.internal.util.PicksUtil;

public class AdvertisingIdClient {
	private static final String TAG = "AdvertisingIdHelper";
	private static AdvertisingIdClient instance = null;

	private boolean ready = false;
	private boolean fetching = false;
	String advertisingId = "";
	boolean limitAdTracking = false;

	private AdvertisingIdClient() {
	}

	public static IInterface asInterface(IBinder iBinder) {
		if (iBinder == null) {
			return null;
		}

		// queryLocalInterface returns an object only when the service lives in this process; a
		// remote binder is wrapped in an AdvertisingIdBinder instead.
		IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		if (iInterface != null && (iInterface instanceof IAdvertisingIdService)) {
			return iInterface;
		}

		return new AdvertisingIdBinder(iBinder);
	}

	/**
	 * getPackageInfo throws when the package is absent, so any exception counts as not installed.
	 */
	private static boolean isPlayStoreInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static AdvertisingIdClient getInstance() {
		if (instance == null) {
			instance = new AdvertisingIdClient();
		}
		return instance;
	}

	/**
	 * Returns the connection only when bindService succeeds, and null when the Play Store is
	 * absent, binding is refused or a SecurityException occurs; the caller must unbind it.
	 */
	static AdvertisingServiceConnection bindAdService(Context context) {
		AdvertisingServiceConnection advertisingServiceConnection = null;
		if (!isPlayStoreInstalled(context)) {
			return null;
		}

		try {
			AdvertisingServiceConnection advertisingServiceConnection2 = new AdvertisingServiceConnection();
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");
			if (context.bindService(intent, advertisingServiceConnection2, Context.BIND_AUTO_CREATE)) {
				advertisingServiceConnection = advertisingServiceConnection2;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return advertisingServiceConnection;
	}

	private void scheduleNotify() {
		ThreadUtil.postDelayed(new NotifyReadyTask(this), 500L);
	}

	final void notifyReady() {
		try {
			synchronized (TAG) {
				ready = true;
				TAG.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startFetch() {
		new Thread(new FetchIdTask(this)).start();
	}

	public String getId() {
		if (!ready) {
			synchronized (TAG) {
				if (!ready) {
					if (!fetching) {
						fetching = true;
						startFetch();
						// The delayed notify caps the wait, so waiters resume after 500 ms even if
						// the fetch is still running.
						scheduleNotify();
					}
					// The main thread never blocks and returns the current or cached value at
					// once; fetching is never cleared, so at most one fetch runs per instance.
					if (!ThreadUtil.isMainThread()) {
						try {
							TAG.wait();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// An empty ID, from a failed or unfinished fetch, falls back to the cached one.
		if (TextUtils.isEmpty(advertisingId)) {
			advertisingId = PicksUtil.getCachedAdvertisingId();
		}
		return advertisingId;
	}

	public boolean isLimitAdTrackingEnabled() {
		return limitAdTracking;
	}
}
