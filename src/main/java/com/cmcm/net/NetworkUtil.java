/*
 * Classifies the device's current connection into one of six int codes (none, 2G, 3G, 4G, Wi-Fi,
 * unknown) and answers simple connectivity questions. getNetworkType reads the active network: on
 * Wi-Fi it asks isWifiAvailable, on mobile it maps the subtype through is2GType, is3GType and
 * is4GType in that order. isFastNetwork is built on getNetworkType, while isWifiConnected and
 * isNetworkAvailable query ConnectivityManager directly. Nothing is cached; every call asks the
 * system again.
 */
package com.cmcm.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * NetworkUtil. 网络类型util。
 * 
 */
public class NetworkUtil {

	/**
	 * The codes are not in speed order: 4G is 5, after UNKNOWN, so compare against the constants
	 * rather than by size.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_2G = 1;
	public static final int NETWORK_3G = 2;
	public static final int NETWORK_WIFI = 3;
	public static final int NETWORK_UNKNOWN = 4;
	public static final int NETWORK_4G = 5;

	/**
	 * 本方法: isWifiConnected<br>
	 * 功能描述：wifi是否连接。<br>
	 *
	 * @param context
	 * @return boolean 返回类型
	 */
	public static boolean isWifiConnected(Context context) {
		boolean isWifiConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return isWifiConnected;
		}
		NetworkInfo networkInfo;
		try {
			networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		} catch (NullPointerException e) {
			return isWifiConnected;
		}
		if (networkInfo == null) {
			return false;
		}
		NetworkInfo.State networkState = networkInfo.getState();
		boolean connected = NetworkInfo.State.CONNECTED == networkState;
		boolean connecting = NetworkInfo.State.CONNECTING == networkState;
		isWifiConnected = connected || connecting;
		return isWifiConnected;
	}

	/**
	 * 本方法: getNetworkType<br>
	 * 功能描述：获取当前网络类型。<br>
	 *
	 * @param context
	 * @return int 返回类型
	 */
	public static int getNetworkType(Context context) {
		int networkType = NETWORK_NONE;
		if (context == null) {
			return networkType;
		}
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return networkType;
			}
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null) {
				return NETWORK_UNKNOWN;
			}
			boolean isConnected = networkInfo.isConnected();
			if (isConnected) {

				if (networkInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
					networkType = isWifiAvailable(context) ? NETWORK_WIFI
							: NETWORK_UNKNOWN;
				} else {// mobile network
					int subtype = networkInfo.getSubtype();
					if ((is2GType(subtype))) {
						networkType = NETWORK_2G;
					} else if (is3GType(subtype)) {
						networkType = NETWORK_3G;
					} else if (is4GType(subtype)) {
						networkType = NETWORK_4G;
					} else {
						networkType = NETWORK_UNKNOWN;
					}
				}
			} else {
				networkType = NETWORK_UNKNOWN;
			}
		} catch (Exception e) {
		}
		return networkType;

	}

	private static boolean is4GType(int subtype) {
		boolean is4G;
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_LTE: // api<11 : replace by
												// 13
			is4G = true;
			break;
		default:
			is4G = false;
			break;
		}
		return is4G;
	}

	private static boolean is3GType(int subtype) {
		boolean is3G;
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EHRPD: // api<11 : replace
												// by 14
		case TelephonyManager.NETWORK_TYPE_HSPAP: // api<13 : replace
												// by 15
			is3G = true;
			break;
		default:
			is3G = false;
			break;
		}
		return is3G;
	}

	public static boolean is2GType(int subtype) {
		boolean is2G;
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			is2G = true;
			break;
		default:
			is2G = false;
			break;
		}
		return is2G;
	}

	/**
	 * 本方法: isWifiAvailable<br>
	 * 功能描述：wifi是否可用。<br>
	 *
	 * @param context
	 * @return boolean 返回类型
	 */
	public static boolean isWifiAvailable(Context context) {
		boolean isAvailable = false;
		if (context != null) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
			isAvailable = wm.isWifiEnabled() && ipAddress != 0;
		}

		return isAvailable;
	}

	/**
	 * 本方法: isFastNetwork<br>
	 * 功能描述：当前网络是否为移动网络(2g/3g/4g)。<br>
	 *
	 * @param context
	 * @return boolean 返回类型
	 */
	public static boolean isFastNetwork(Context context) {
		int netType = getNetworkType(context);
		return netType == NETWORK_2G || netType == NETWORK_3G
				|| netType == NETWORK_4G;
	}

	/**
	 * 本方法: isNetworkAvailable<br>
	 * 功能描述：判断是否有网络连接。<br>
	 *
	 * @param context
	 *            上下文.
	 * @return boolean 如果有网络连接返回true，否则返回false.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		boolean result = false;
		if (null != context) {
			try {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (null != connectivity) {
					NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
					result = null != networkInfo && networkInfo.isAvailable()
							&& networkInfo.isConnected();
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

}
