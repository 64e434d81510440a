package com.mivorio.dev283687.app268631;

import android.widget.Toast;

/** Closes Audio29031's loading dialog and says no track info was found. */
final class UnableToGetInfoRunnable29031 implements Runnable {
	/**
	 * Held only to remove its dialog and to give the Toast a Context.
	 */
	final Audio29031 activity;

	UnableToGetInfoRunnable29031(Audio29031 activity) {
		this.activity = activity;
	}

	public final void run() {
		// Removes the loading dialog first, then shows the long toast with the activity as
		// Context.
		activity.removeDialog(Audio29031.DIALOG_GETTING_TRACK_INFO);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
