package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

/** OK button of Audio29031's track info dialog: lowers trackInfoShown. */
final class InfoConfirmListener29031 implements DialogInterface.OnClickListener {
	final Audio29031 activity;

	InfoConfirmListener29031(Audio29031 activity) {
		this.activity = activity;
	}

	/**
	 * which is ignored; any button wired here lowers the flag alike.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		activity.trackInfoShown = false;
	}
}
