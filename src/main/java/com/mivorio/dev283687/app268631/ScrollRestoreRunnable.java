/*
 * Scrolls the track-info view back to the vertical offset saved in the activity.
 */
package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

final class ScrollRestoreRunnable implements Runnable {
	final Audio43169 activity;
	final ScrollView scrollView;

	ScrollRestoreRunnable(Audio43169 activity,
			ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		// Only y comes from the activity; x is always 0.
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
