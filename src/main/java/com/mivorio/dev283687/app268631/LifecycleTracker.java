package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The screens' lifecycle hooks: the inline ad slot and the ad session across started screens.
 */
final class LifecycleTracker {

	/**
	 * Count of started screens; unsynchronized, so it relies on lifecycle calls arriving on the
	 * main thread.
	 */
	private static int startedScreens;

	/** Hands the layout and position to the ad the selector picks. */
	static void attach(Activity activity, LinearLayout layout, AdPosition position) {
		// A new selector on each call; when it picks nothing, no ad is shown.
		AdProvider ad = new AdSelector().selectAd();
		if (ad != null) {
			ad.showInline(activity, layout, position);
		}
	}

	/** The first started screen begins the session. */
	static void onActivityStarted() {
		// Post-increment: only the step from 0 to 1 resets the ads.
		if (startedScreens++ == 0) {
			AdSelector.resetAds();
		}
	}

	/** The last stopped screen ends the session. */
	static void onActivityStopped() {
		// Each stop must follow a matching start; then only the step from 1 to 0 releases the ads.
		if (--startedScreens == 0) {
			AdSelector.releaseAds();
		}
	}

	/**
	 * The remaining hooks are empty; only start and stop change any state.
	 */
	static void onActivityCreated(Activity activity) {
	}

	static void onActivityBackPressed(Activity activity) {
	}

	static void onActivityResumed(Activity activity) {
	}

	static void onActivityPausing() {
	}

	static void onActivityPaused() {
	}

	static void onActivityRestarted() {
	}

	static void onActivityDestroyed() {
	}

	static void onCreate(Activity activity) {
		onActivityCreated(activity);
	}

	static void onBackPressed(Activity activity) {
		onActivityBackPressed(activity);
	}

	static void onResume(Activity activity) {
		onActivityResumed(activity);
	}

	static void onStart() {
		onActivityStarted();
	}

	static void onStop() {
		onActivityStopped();
	}

	static void beforePause() {
		onActivityPausing();
	}

	static void onPause() {
		onActivityPaused();
	}

	static void onRestart() {
		onActivityRestarted();
	}

	static void onDestroy() {
		onActivityDestroyed();
	}
}
