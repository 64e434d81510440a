/*
 * Dialog listener that marks Audio29031's track info as no longer shown.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

/** Cancelling Audio29031's track info dialog lowers trackInfoShown. */
final class InfoDismissListener29031 implements DialogInterface.OnCancelListener {
	final Audio29031 activity;

	InfoDismissListener29031(Audio29031 activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		// This mirrors the OK button, so back and OK leave the same state.
		activity.trackInfoShown = false;
	}
}
