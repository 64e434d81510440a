/*
 * Runs a toggle on the main thread right away and then every 500 ms, until it is stopped.
 */
package com.mivorio.dev283687.app268631;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks by running its toggle every 500 ms on the main thread until stopped.
 */
final class LoadingIndicator {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable toggle;
	private final Runnable tick = new Runnable() {
		public void run() {
			toggle.run();
			// Each tick schedules the next one, so blinking continues until its callbacks are
			// removed.
			handler.postDelayed(this, 500);
		}
	};

	LoadingIndicator(Runnable toggle) {
		this.toggle = toggle;
	}

	void startBlinking() {
		// Removing any pending tick first keeps repeated start calls from doubling the blink rate.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	void stopBlinking() {
		handler.removeCallbacks(tick);
	}

	void start() {
		startBlinking();
	}

	void stop() {
		stopBlinking();
	}
}
