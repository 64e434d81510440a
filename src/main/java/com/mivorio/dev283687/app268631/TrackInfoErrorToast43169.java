/*
 * Closes the "getting track info" dialog and shows a long toast saying the track info couldn't be
 * loaded.
 */
package com.mivorio.dev283687.app268631;

import android.widget.Toast;

final class TrackInfoErrorToast43169 implements Runnable {
	final Audio43169 activity;

	TrackInfoErrorToast43169(Audio43169 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Track fields and the pending task are left as they were.
		activity.removeDialog(Audio43169.DIALOG_GETTING_TRACK_INFO);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
