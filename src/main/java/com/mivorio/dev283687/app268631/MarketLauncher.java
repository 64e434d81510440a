package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Picks the app store by the device's maker and opens a store link in it.
 */
final class MarketLauncher {
	private static final String DETAILS = "details?id=";

	static boolean isAmazonDevice() {
		// Case-insensitive, so "AMAZON" matches too.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	static boolean isSamsungDevice() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** Amazon's app path for a "details?id=<package>" link, "" for any other link. */
	static String getAmazonAppPath(String sublink) {
		// "details?id=a.b" becomes "android?p=a.b"; the link must start exactly with
		// "details?id=".
		return sublink.startsWith(DETAILS) ? "android?p=" + sublink.substring(DETAILS.length()) : "";
	}

	/** Samsung Apps' page for a "details?id=<package>" link, null for any other link. */
	static String getSamsungAppsUrl(Context context, String sublink) {
		// "details?id=a.b" gives the page with appId=a.b.
		return sublink.startsWith(DETAILS) ? "http://apps.samsung.com/appquery/appDetail.as?appId=" + sublink.substring(DETAILS.length()) : null;
	}

	/** Views uri, or fallbackUrl when no app handles uri; a toast when neither opens. */
	static void openMarket(Context context, String uri, String fallbackUrl) {
		try {
			view(context, uri);
		} catch (ActivityNotFoundException e) {
			try {
				view(context, fallbackUrl);
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static void view(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
