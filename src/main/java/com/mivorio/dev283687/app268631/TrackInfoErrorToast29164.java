package com.mivorio.dev283687.app268631;

import android.widget.Toast;

/**
 * Closes Audio29164's loading dialog and reports that no track info could be got.
 */
final class TrackInfoErrorToast29164 implements Runnable
{
	final Audio29164 activity;

	TrackInfoErrorToast29164(Audio29164 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		this.activity.removeDialog(Audio29164.DIALOG_GETTING_TRACK_INFO);
		// Only the dialog is removed; the loader reference and pending item are not cleared here.
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
