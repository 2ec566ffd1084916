/*
 * Keeps a per-placement pool of NativeAd objects and decides which of them may be shown. loadAd
 * throttles network requests using a persisted last-request time and interval. fillPool drains the
 * AdLoader queue into the pool, capped at 10. getAdList picks pool entries that pass checkAd and
 * tops up from the loader through a PoolFillFilter when too few match. checkAd and onAdShow share
 * a map of show times keyed by package and title, which AdPrefs persists and loadPersistedState
 * restores once.
 */
package com.cmcm.picks.internal.cache;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcm.picks.NativeAd;
import com.cmcm.picks.TimeRange;
import com.cmcm.picks.internal.loader.PickItem;
import com.cmcm.picks.internal.loader.Prefs;
import com.cmcm.net.IoExecutor;
import com.cmcm.net.DeviceInfo;
import com.telbenex.util.ThemeLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdPool {
	/**
	 * Pool of NativeAd objects; iteration over it and every change to it happen while synchronized
	 * on this list.
	 */
	private final List ad = new ArrayList();
	private AdLoader loader = null;
	private Context context = null;
	String posId = null;
	private AdSettings settings = null;
	/**
	 * Time of the last request started by loadAd, in ms; 0 means none, which lets the next loadAd
	 * request at once.
	 */
	private long lastCheckTime = 0;
	/**
	 * Set after loadPersistedState has run once, so the persisted state is read only on the first
	 * loadAd.
	 */
	private boolean initialized = false;
	private final long requestIntervalMs;
	/**
	 * Maps AdPrefs.buildKey(pkg, title) to the last show time in ms; guarded by synchronizing on
	 * the map itself.
	 */
	private final Map showTimes = new HashMap();
	
	/**
	 * An Activity context is swapped for its application context so the pool does not keep the
	 * Activity alive; the loader is created here but makes no request until loadAd.
	 */
	public AdPool(@NonNull Context context, @NonNull String posId, @NonNull AdSettings settings, AdLoaderCallback loaderCallback, long interval_ms) {
		if (context instanceof Activity) {
			this.context = context.getApplicationContext();
		} else {
			this.context = context;
		}
		this.posId = posId;
		this.settings = settings;
		this.requestIntervalMs = interval_ms;
		loader = new AdLoader(posId);
		loader.setListener(loaderCallback);
	}
	
	/**
	 * Drops expired entries, then polls at most 25 ads from the loader. Each one is wrapped in a
	 * NativeAd and pooled if it is available and the filter, when present, accepts it. Stops at 10
	 * pooled ads, at an empty loader, or when the filter reports full, and returns the pool size.
	 */
	private int fillPool(AdFilter filter) {
		synchronized(this.ad) {
			removeInvalid(this.ad);
		}
		// Bounds the loop even when the loader keeps yielding ads that get rejected.
		int max_retries = 25;
		for (int i = 0; i < max_retries; i++) {
			if (this.ad.size() >= 10) {
				if (ThemeLogger.DEBUG) {
					ThemeLogger.debug("QRcmd", "obtainAdFromNativeAdPool, ad_count:" + this.ad.size());
				}
				break;
			}
			PickItem ad = loader.pollAd();
			if (ThemeLogger.DEBUG) {
				ThemeLogger.debug("QRcmd", "native ad title = " + (null == ad ? " null " :  ad.getTitle()));
			}
			if (null != ad) {
				NativeAd nativeAd = new NativeAd(ad, this.posId, this.settings.isNotiType());
				nativeAd.setAdPool(this);
				boolean save = nativeAd.isAvailable();
				// A PoolFillFilter's accept always returns true, so every available ad is pooled;
				// that filter separately records which ones also pass checkAd.
				if (save && (null == filter || filter.accept(nativeAd))) {
					synchronized(this.ad) {
						this.ad.add(nativeAd);
					}
				}
				
				if (ThemeLogger.DEBUG) {
					ThemeLogger.debug("QRcmd", "getAdList, save:" + save);
				}
				// Checked after every polled ad, rejected ones included.
				if (null != filter) {
					if (filter.isFull()) {
						break;
					}
				}
			} else {
				break;
			}
		}
		return this.ad.size();
	}
	
	/**
	 * Removes null and expired entries in place through the iterator; callers hold the list's
	 * lock, and a null or empty list is left alone.
	 */
	private void removeInvalid(List adlist) {
		if (null != adlist) {
			if (adlist.size() > 0) {
				Iterator it = adlist.iterator();
				while(it.hasNext()) {
					NativeAd adl = (NativeAd)it.next();
					if (null != adl && !adl.isExpired()) {
						continue;
					}
					it.remove();
				}
			}
		}
	}
	
	/**
	 * An ad with a nonzero scene matches only that exact trigger scene. Scene 0 matches any
	 * trigger when settings are not notification type, and only trigger 1 when they are. Example:
	 * ad scene 0, notification type, trigger 2 gives false.
	 */
	private boolean matchScene(int trigger_scene, int ad_scene) {
		if (0 != ad_scene) {
			return ad_scene == trigger_scene;
		}
		if (null != this.settings) {
			if (!settings.isNotiType() || 1 == trigger_scene) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Non-positive bounds count as unset. With both set, now must lie within st..et inclusive;
	 * with one set, only that side is checked; with neither, the result is true.
	 */
	private boolean inTimeRange(long st, long et) {
		boolean result = true;
		long time = System.currentTimeMillis();
		if (st > 0 && et > 0) {
			if (time < st || time > et) {
				result = false;
			}
		} else if (st > 0) {
			if (time < st) {
				result = false;
			}
		} else if (et > 0) {
			if (time > et) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Runs its checks in order, each only when the earlier ones passed: ad available and settings
	 * present, scene, start/end time, supported show type, target app not installed unless mt type
	 * is 512, no excluded package installed, inside some time range, trigger package allowed, and
	 * the gap since the last show. Returns true only when all of them pass.
	 */
	final boolean checkAd(NativeAd ad, int trigger_scene, Map trigger_data, long ctrl_time_default) {
		boolean yes = false;
		if (null != ad && ad.isAvailable() && null != this.settings) {
			if (matchScene(trigger_scene, ad.getScene())) {
				if (inTimeRange(ad.getStartTime(), ad.getEndTime())) {
					PickItem ad1 = ad.getAdData();
					// Filled only when debug logging is on, because it is used only in log text.
					String ad_info = "";
					if (ThemeLogger.DEBUG) {
						ad_info = "trigger_scene:" + trigger_scene + ", pkg:" + (ad1.getPkgName() == null ? "" : ad1.getPkgName()) + ", title:" + (ad1.getTitle() == null ? "" : ad1.getTitle());
					} 
					boolean check_ok = false;
					List ads_support_show_types = settings.getSupportShowTypes();
					// A null or empty list of supported show types accepts every type.
					if (null != ads_support_show_types && ads_support_show_types.size() > 0) {
						if (ads_support_show_types.contains(ad1.getAppShowType())) {
							check_ok = true;
						} else {
							if (ThemeLogger.DEBUG) {
								ThemeLogger.debug("QRcmd", "checkAd false, not support, app_show_type:" + ad1.getAppShowType() + ", " + ad_info);
							}
						}
					} else {
						check_ok = true;
					}
					// check if application is installed.
					if (check_ok) {
						// An installed target app rejects the ad unless its mt type is 512.
						if (DeviceInfo.isPackageInstalled(this.context, ad1.getPkgName()) && ad1.getMtType() != 512) {
							check_ok = false;
							if (ThemeLogger.DEBUG) {
								ThemeLogger.debug("QRcmd", "checkAd false, pkg is installed, mt_type:" + ad1.getMtType() + ", deep_link:" + (ad1.getDeepLink() == null ? "" : ad1.getDeepLink()) + ", " + ad_info);
							}
						}
					}
					// check if exclude package name is installed;
					final List<String> exclude_pkg_list = ad.getExcludePkgs();
					if (check_ok && null != exclude_pkg_list && exclude_pkg_list.size() > 0) {
						boolean exclude = false;
						String exclude_pkg = "";
						for (String pkg : exclude_pkg_list) {
							if (DeviceInfo.isPackageInstalled(this.context, pkg)) {
								exclude = true;
								exclude_pkg = pkg;
								break;
							}
						}
						if (exclude) {
							check_ok = false;
							if (ThemeLogger.DEBUG) {
								ThemeLogger.debug("QRcmd", "checkAd false, exclude_pkg is installed, pkg:" + exclude_pkg + ", " + ad_info);
							}
						}
					}
					// check if time_range is in valid time;
					final List<TimeRange> time_range_list = ad.getTimeRanges();
					// Passes when any single range covers now, using strict before/after
					// comparisons. A range with only a start or only an end is open on the other
					// side, and a range with neither bound never matches.
					if (check_ok && null != time_range_list && time_range_list.size() > 0) {
						boolean in_range = false;
						Date date = new Date();
						for (final TimeRange time_range : time_range_list) {
							if (ThemeLogger.DEBUG) {
								ThemeLogger.debug("QRcmd", 
										"checking, time_start:" + AdPrefs.formatDate(time_range.start) + 
										",time_end:" + AdPrefs.formatDate(time_range.end) + ",time_cur:" + AdPrefs.formatDate(date) + "," + ad_info
										);
							}
							if (time_range.start != null && time_range.end != null) {
								if (time_range.start.before(date) && time_range.end.after(date)) {
									in_range = true;
									break;
								}
							} else if (time_range.start != null) {
								if (time_range.start.before(date)) {
									in_range = true;
									break;
								}
							} else if (time_range.end != null) {
								if (time_range.end.after(date)) {
									in_range = true;
									break;
								}
							}
						}
						if (!in_range) {
							check_ok = false;
							if (ThemeLogger.DEBUG) {
								ThemeLogger.debug("QRcmd", "checkAd false, not match time_range, " + ad_info);
							}
						}
					}
					// check if trigger pkg name not null && ad_trigger_pkgs not null
					if (check_ok && null != trigger_data) {
						String trigger_pkg = (String) trigger_data.get("trigger_pkg");
						if (!TextUtils.isEmpty(trigger_pkg)) {
							final List ad_trigger_pkgs = ad.getTriggerPkgs();
							if (null != ad_trigger_pkgs && ad_trigger_pkgs.size() > 0) {
								if (!ad_trigger_pkgs.contains(trigger_pkg)) {
									check_ok = false;
									if (ThemeLogger.DEBUG) {
										ThemeLogger.debug("QRcmd", "checkAd false, not match ad_trigger_pkgs, trigger_pkg:" + trigger_pkg + "," + ad_info);
									}
								}
							}
						}
					}
					if (check_ok) {
						// check interval;
						if (this.settings.getShowInterval() > 0) {
							// get latest show time
							final String key = AdPrefs.buildKey(ad1.getPkgName(), ad1.getTitle());
							// A missing key means the ad was never shown; 0 makes the elapsed time
							// equal to the current epoch time.
							Long last_show_time = 0L;
							synchronized(this.showTimes) {
								last_show_time = (Long)this.showTimes.get(key);
								if (null == last_show_time) {
									last_show_time = 0L;
								}
							}
							// The required gap is the larger of the caller's default and the
							// configured show interval. Example: a default of 3600000 with an
							// interval of 600000 requires 3600000 ms since the last show.
							long ctrl_time = Math.max(ctrl_time_default, this.settings.getShowInterval());
							if (System.currentTimeMillis() - last_show_time >= ctrl_time) {
								yes = true;
							} else {
								if (ThemeLogger.DEBUG) {
									ThemeLogger.debug("QRcmd", 
											"checkAd false, last_show_time:" + last_show_time + ", cur_time:" + System.currentTimeMillis() + ", ctrl_time:" + this.settings.getShowInterval() + ", check_time:" + ctrl_time + ", " + ad_info
											);
								}
							}
						} else {
							yes = true;
						}
					}
					if (yes) {
						if (ThemeLogger.DEBUG) {
							ThemeLogger.debug("QRcmd", "checkAd true, " + ad_info);
						}
					}
				} else {
					if (ThemeLogger.DEBUG) {
						ThemeLogger.debug("QRcmd", "checkST_ET false, trigger_scene:" + trigger_scene + ", st:" + ad.getStartTime() + ", et:" + ad.getEndTime() + ", cur:" + System.currentTimeMillis());
					}
				}
			} else {
				if (ThemeLogger.DEBUG) {
					ThemeLogger.debug("QRcmd", "checkAd false, scene is not match, trigger_scene:" + trigger_scene + ", ad_scene:" + ad.getScene() + ", noti_type:" + this.settings.isNotiType() + ", title:" + (ad.getAdData().getTitle() == null ? "" : ad.getAdData().getTitle()));
				}
			}
		} else {
			if (ThemeLogger.DEBUG) {
				ThemeLogger.debug("QRcmd", "checkAd false, ad is null || has expired, trigger_scene:" + trigger_scene);
			}
		}
		return yes;
	}
	
	/**
	 * Runs on the first call only, and only when settings are present. It pushes the cache time
	 * and the request interval, converted from ms to seconds (7200000 gives 7200), to Prefs. It
	 * then restores the last request time and merges in the saved show times.
	 */
	private void loadPersistedState() {
		if (null != this.settings) {
			if (!this.initialized) {
				Prefs.setCacheTime(posId, settings.getCacheTime());
				Prefs.setRequestInterval(posId, requestIntervalMs/1000);
				// initialize last-check-time 
				this.lastCheckTime = AdPrefs.getLastRequestTime(this.posId);
				// initialize exposure list
				synchronized(this.showTimes) {
					final Map show_time_list = AdPrefs.loadShowTimes(this.posId);
					if (null != show_time_list && show_time_list.size() > 0) {
						this.showTimes.putAll(show_time_list);
					}
				}
				this.initialized = true;
			}
		}
	}
	
	// true within 30 seconds of a full or half hour
	private boolean isWholePointTime() {
		boolean yes = false;
		long time = System.currentTimeMillis();
		// Ms past the hour of epoch time, so it matches local hours only in zones offset by whole
		// hours. Example: 1810000, which is 30 min 10 s, falls inside the half-hour window.
		long time_h = time%3600000;
		if ((time_h > (1800000 - 30000) && time_h < (1800000 + 30000))// within 30 seconds of the half hour
				|| time_h < 30000// first 30 seconds of the hour
				|| time_h > 3570000// last 30 seconds of the hour
			) {
			yes = true;
		}
		if (ThemeLogger.DEBUG) {
			String time_format = AdPrefs.formatTime(time);
			ThemeLogger.debug("QRcmd", "isWholePointTime return " + yes + ", cur_time:" + (time_format == null ? "" : time_format));
		}
		return yes;
	}
	
	/**
	 * Drops show-time entries older than the show interval and saves the rest on the IO executor.
	 * The kept entries are copied into a new map under the lock, so the background save does not
	 * read showTimes while it changes.
	 */
	private void cleanExpiredShowTimes() {
		final List expired_list = new ArrayList();
		final long ctrl_time = System.currentTimeMillis();
		final Map valid_show_times = new HashMap();
		synchronized(this.showTimes) {
			Set<Map.Entry> entrys = this.showTimes.entrySet();
			for (Map.Entry entry:entrys) {
				Long last_show_time = (Long)entry.getValue();
				if (ctrl_time - last_show_time > this.settings.getShowInterval()) {
					expired_list.add(entry.getKey());
				} else {
					valid_show_times.put(entry.getKey(), last_show_time);
				}
			}
			for (final Object key : expired_list) {
				this.showTimes.remove(key);
			}
		}
		IoExecutor.post(new ShowTimeSaver(this, valid_show_times));
	}
	
	/**
	 * Returns the first ad of a one-ad getAdList, or null when none passes.
	 */
	public NativeAd getAd(int trigger_scene, Map trigger_data) {
		NativeAd ad = null;
		final List ads = this.getAdList(trigger_scene, 1, trigger_data);
		if (null != ads && ads.size() > 0) {
			ad = (NativeAd)ads.get(0);
		}
		return ad;
	}
	
	/**
	 * First takes matching ads from the pool, counting each pick as a show and evicting ads that
	 * reach the show cap. If fewer than count were found, it refills from the loader with a
	 * PoolFillFilter that appends further matches to the same result list.
	 */
	public List getAdList(int trigger_scene, int count, Map trigger_data) {
		// posId must parse as a long here, or Long.valueOf throws; the value also serves as
		// checkAd's minimum gap between shows.
		final long ctrl_time_default = Prefs.getRequestInterval(Long.valueOf(this.posId));
		// get an available one.
		final List result = new ArrayList();
		if (this.ad.size() > 0) {
			synchronized(this.ad) {
				removeInvalid(this.ad);
				// if there is only one cache, it will be popped up 6 times, more than that 4 times and above.
				int MAX_SHOW_COUNT = 4;
				if (this.ad.size() == 1) {
					MAX_SHOW_COUNT = 6;
				}
				final List expired_list = new ArrayList();
				for (final Iterator<NativeAd> it = this.ad.iterator(); it.hasNext();) {
					final NativeAd _ad = it.next();
					if (!checkAd(_ad, trigger_scene, trigger_data, ctrl_time_default)) {
						continue;
					}
					result.add(_ad);
					_ad.increaseShowCount();
					// The ad is still returned this time; it is removed from the pool after the
					// loop instead of through the live iterator.
					if (_ad.getShowCount() >= MAX_SHOW_COUNT) {
						expired_list.add(_ad);
					}
					// Stopping here leaves later matching pool ads untouched for future calls.
					if (result.size() >= count) {
						break;
					}
				}
				this.ad.removeAll(expired_list);
			}
		}
		// Ads matched during the refill are added by PoolFillFilter without increaseShowCount, so
		// they do not count toward the show cap here.
		if (result.size() < count) {
			PoolFillFilter filter = new PoolFillFilter(this, trigger_scene, trigger_data, ctrl_time_default, result, count);
			fillPool(filter);
		}
		if (ThemeLogger.DEBUG) {
			ThemeLogger.debug("QRcmd", "getAdList return " + result.size());
		}
		return result;
	}
	
	/**
	 * Saves the number of distinct non-empty package names in the pool as the last request ad
	 * count.
	 */
	public void updateRequestAdCount() {
		final List pkg_list = this.getPoolPackages();
		final int ad_count = (null == pkg_list ? 0 : pkg_list.size());
		AdPrefs.saveLastRequestAdCount(this.posId, ad_count);
		if (ThemeLogger.DEBUG) {
			ThemeLogger.debug("QRcmd", "updateLastRequestAdCount:" + ad_count);
		}
	}
	
	/**
	 * Removes the shown ad from the pool, records now as its show time under its package/title
	 * key, then prunes and persists the show times. The ad count saved first still includes the
	 * shown ad.
	 */
	public void onAdShow(NativeAd ad) {
		this.updateRequestAdCount();
		if (null != ad) {
			if (this.ad.size() > 0) {
				synchronized(this.ad) {
					boolean remove = this.ad.remove(ad);
					if (ThemeLogger.DEBUG) {
						ThemeLogger.debug("QRcmd", "__onAdShow:" + remove);
					}
				}
			}
			
			final PickItem ad1 = ad.getAdData();
			if (null != ad1) {
				// record show time
				final String key = AdPrefs.buildKey(ad1.getPkgName(), ad1.getTitle());
				synchronized(this.showTimes) {
					this.showTimes.put(key, System.currentTimeMillis());
				}
				this.cleanExpiredShowTimes();
			}
		}
	}

	/**
	 * Starts a loader request when forced, when none was ever made, or when the interval since the
	 * last request has passed. When the settings ask to avoid whole points, no request starts near
	 * a full or half hour. Returns whether a request started. The interval from AdPrefs is used,
	 * falling back to Prefs when it is not positive.
	 */
	public boolean loadAd(int trigger_scene, boolean force_reload) {
		// restore last time
		this.loadPersistedState();
		// check time
		long check_interval_ms = AdPrefs.getRequestInterval(this.posId);
		if (check_interval_ms <= 0) {
			check_interval_ms = Prefs.getRequestInterval(Long.valueOf(this.posId));
		}
		boolean yes = false;
		if (force_reload || 0 == this.lastCheckTime || (System.currentTimeMillis() - this.lastCheckTime > check_interval_ms)) {
			if (!this.settings.isAvoidWholePoint() || !isWholePointTime()) {
				// Recorded before requesting, so a failed load still waits a full interval before
				// the next unforced try.
				this.lastCheckTime = System.currentTimeMillis();
				AdPrefs.saveLastRequestTime(this.posId, System.currentTimeMillis());
				loader.requestAds();
				yes = true;
			}
		}
		if (ThemeLogger.DEBUG) {
			ThemeLogger.debug("QRcmd", "loadAd return " + yes + ", trigger_scene:" + trigger_scene + ", check_interval_ms:" + check_interval_ms + ", check_interval_h:" + (check_interval_ms/(60*60*1000)) + ", force_load:" + force_reload);
		}
		return yes;
	}
	
	/**
	 * Fills with no filter, so every available ad is kept up to the cap of 10.
	 */
	public int refillPool() {
		return fillPool(null);
	}
	
	/**
	 * Distinct non-empty package names in pool order, collected under the pool lock.
	 */
	public List getPoolPackages() {
		final List pkg_list = new ArrayList();
		if (this.ad.size() > 0) {
			synchronized (this.ad) {
				for (final NativeAd _ad : (List<NativeAd>) this.ad) {
					PickItem ad = (_ad == null ? null : _ad.getAdData());
					if (null != ad) {
						final String pkg = ad.getPkgName();
						if (!TextUtils.isEmpty(pkg) && !pkg_list.contains(pkg)) {
							pkg_list.add(pkg);
						}
					}
				}
			}
		}
		return pkg_list;
	}

}
