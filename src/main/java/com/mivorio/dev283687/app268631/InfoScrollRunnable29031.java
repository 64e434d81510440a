package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

/** Restores the saved scroll offset of Audio29031's track info dialog after layout. */
final class InfoScrollRunnable29031 implements Runnable {
	final Audio29031 activity;
	final ScrollView scroll;

	InfoScrollRunnable29031(Audio29031 activity, ScrollView scroll) {
		this.activity = activity;
		this.scroll = scroll;
	}

	public final void run() {
		// The offset is read when this runs, so the last one saved before that is applied.
		scroll.scrollTo(0, activity.trackInfoScrollY);
	}
}
