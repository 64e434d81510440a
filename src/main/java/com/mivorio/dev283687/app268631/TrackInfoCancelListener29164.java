package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

/**
 * Clears Audio29164's showing flag when the track info dialog is cancelled.
 */
final class TrackInfoCancelListener29164 implements DialogInterface.OnCancelListener
{
	final Audio29164 activity;

	TrackInfoCancelListener29164(Audio29164 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// This keeps the flag in step with the dialog, so a cancelled dialog is not treated as
		// showing.
		this.activity.showingTrackInfo = false;
	}
}
