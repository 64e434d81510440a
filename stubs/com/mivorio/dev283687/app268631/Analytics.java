package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the outside analytics service, which is not available here. It sends and keeps
 * nothing.
 */
final class Analytics {

	static void init(Context context) {
	}

	static void startSession(Activity activity, String label) {
	}

	static void endSession(Activity activity) {
	}

	static void trackEvent(String category, String action, String label) {
	}

	static void logEvent(String category, String action, String label) {
	}

	static void dispatch() {
	}

	static void trackPageView(String page) {
	}

	static void endTracking() {
	}

	static void initialize(Context context) {
		init(context);
	}

	static void a(Context context) {
		init(context);
	}

	static void onActivityStart(Activity activity, String label) {
		startSession(activity, label);
	}

	static void a(Activity activity, String label) {
		startSession(activity, label);
	}

	static void onActivityStop(Activity activity) {
		endSession(activity);
	}

	static void a(Activity activity) {
		endSession(activity);
	}

	static void a(String category, String action, String label) {
		trackEvent(category, action, label);
	}

	static void reportEvent(String category, String action, String label) {
		logEvent(category, action, label);
	}

	static void b(String category, String action, String label) {
		logEvent(category, action, label);
	}
}
