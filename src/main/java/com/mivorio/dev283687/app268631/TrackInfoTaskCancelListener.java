/*
 * When the "getting track info" dialog is cancelled, cancels the pending task with interruption,
 * resets the scroll, clears the task and closes the dialog.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class TrackInfoTaskCancelListener implements DialogInterface.OnCancelListener {
	final Audio43169 activity;

	TrackInfoTaskCancelListener(Audio43169 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// If no task is pending, the dialog is not removed here.
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			Audio43169.resetTrackInfoScroll(activity);
			Audio43169.clearTrackInfoTask(activity);
			activity.removeDialog(Audio43169.DIALOG_GETTING_TRACK_INFO);
		}
	}
}
