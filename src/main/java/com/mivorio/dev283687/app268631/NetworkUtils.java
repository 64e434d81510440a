package com.mivorio.dev283687.app268631;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network gates of the audio cache; context is the application, set by AudioCacheService.onCreate.
 */
final class NetworkUtils {
	/**
	 * This must be set before any check runs, because every method reaches it through activeType.
	 */
	static Context context;

	private NetworkUtils() {
	}

	/** type of the connected active network, -1 when none */
	private static int activeType() {
		// A network that exists but is not connected counts as none and yields -1.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	/** some network is connected */
	static boolean isNetworkAvailable() {
		return activeType() != -1;
	}

	/** the connected network is Wi-Fi */
	static boolean isWifiConnected() {
		return activeType() == ConnectivityManager.TYPE_WIFI;
	}

	/** the connected network is mobile data */
	static boolean isMobileConnection() {
		return activeType() == ConnectivityManager.TYPE_MOBILE;
	}

	static boolean isAvailable() {
		return isNetworkAvailable();
	}

	static boolean isConnected() {
		return isNetworkAvailable();
	}

	static boolean isWifiAvailable() {
		return isWifiConnected();
	}

	/**
	 * Downloads need Wi-Fi, so a mobile-data connection returns false.
	 */
	static boolean isDownloadAllowed() {
		return isWifiConnected();
	}

}
