/*
 * Clears the track-info-shown flag when the track-info dialog is cancelled.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class TrackInfoCancelListener43169 implements DialogInterface.OnCancelListener {
	final Audio43169 activity;

	TrackInfoCancelListener43169(Audio43169 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.trackInfoShown = false;
	}
}
