/*
 * Listener on Audio29164's "getting track info" dialog.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

/**
 * Cancelling Audio29164's loading dialog interrupts the pending track info load.
 */
final class LoadingCancelListener29164 implements DialogInterface.OnCancelListener
{
	final Audio29164 activity;

	LoadingCancelListener29164(Audio29164 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// When no loader is pending, the cancel does nothing.
		if (this.activity.trackInfoLoader != null)
		{
			// Cancels first, then clears the scroll and the loader, and removes the dialog so it
			// is rebuilt next time it is shown.
			this.activity.trackInfoLoader.cancel(true);
			Audio29164.resetTrackInfoScroll(this.activity);
			Audio29164.clearTrackInfoLoader(this.activity);
			this.activity.removeDialog(Audio29164.DIALOG_GETTING_TRACK_INFO);
		}
	}
}
