package com.mivorio.dev283687.app268631;

import android.app.Activity;

/**
 * Called last in every screen's onCreate; its callers need nothing done here.
 */
final class AudioServiceHelper {

	/**
	 * Empty body, so setup and register have no effect either.
	 */
	static void initialize(Activity activity) {
	}

	static void setup(Activity activity) {
		initialize(activity);
	}

	static void register(Activity activity) {
		initialize(activity);
	}
}
