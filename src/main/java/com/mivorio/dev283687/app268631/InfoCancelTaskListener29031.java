/*
 * Cancelling Audio29031's progress dialog cancels the pending track info lookup and cleans up
 * after it.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

/** Cancelling Audio29031's "getting track info" dialog cancels the lookup. */
final class InfoCancelTaskListener29031 implements DialogInterface.OnCancelListener {
	final Audio29031 activity;

	InfoCancelTaskListener29031(Audio29031 activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		// When no loader is pending, the cancel does nothing.
		if (activity.trackInfoLoader != null) {
			activity.trackInfoLoader.cancel(true);
			activity.resetTrackInfoScroll();
			activity.clearTrackInfoLoader();
			// The dialog is removed rather than dismissed, so it is rebuilt the next time it is
			// shown.
			activity.removeDialog(Audio29031.DIALOG_GETTING_TRACK_INFO);
		}
	}
}
