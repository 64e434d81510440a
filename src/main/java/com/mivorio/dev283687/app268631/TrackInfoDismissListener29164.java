package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

/**
 * Clears Audio29164's showing flag when the track info dialog's button is pressed.
 */
final class TrackInfoDismissListener29164 implements DialogInterface.OnClickListener
{
	final Audio29164 activity;

	TrackInfoDismissListener29164(Audio29164 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Any button clears the flag, whatever its which value, just as cancelling does.
		this.activity.showingTrackInfo = false;
	}
}
