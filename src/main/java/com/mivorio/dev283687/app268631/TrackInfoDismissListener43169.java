/*
 * Clears the track-info-shown flag when the dialog's button is pressed, whatever the button id.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class TrackInfoDismissListener43169 implements DialogInterface.OnClickListener {
	final Audio43169 activity;

	TrackInfoDismissListener43169(Audio43169 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.trackInfoShown = false;
	}
}
