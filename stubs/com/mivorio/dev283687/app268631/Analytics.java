package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the outside analytics service, which is not available here. It sends nothing over
 * the network; it only records the calls it is given, in memory, in {@link #events}.
 */
final class Analytics {

	static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	static void init(Context context) {
		events.add("init");
	}

	static void startSession(Activity activity, String label) {
		events.add("startSession " + label);
	}

	static void endSession(Activity activity) {
		events.add("endSession");
	}

	static void trackEvent(String category, String action, String label) {
		events.add("trackEvent " + category + "/" + action + "/" + label);
	}

	static void logEvent(String category, String action, String label) {
		events.add("logEvent " + category + "/" + action + "/" + label);
	}

	static void dispatch() {
		events.add("dispatch");
	}

	static void trackPageView(String page) {
		events.add("trackPageView " + page);
	}

	static void endTracking() {
		events.add("endTracking");
	}

	static void initialize(Context context) {
		init(context);
	}

	static void onActivityStart(Activity activity, String label) {
		startSession(activity, label);
	}

	static void onActivityStop(Activity activity) {
		endSession(activity);
	}

	static void reportEvent(String category, String action, String label) {
		logEvent(category, action, label);
	}
}
