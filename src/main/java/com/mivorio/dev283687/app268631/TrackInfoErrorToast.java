/*
 * Removes the loading dialog and shows the unable_to_get_track_info string as a long toast,
 * without opening the track-info dialog.
 */
package com.mivorio.dev283687.app268631;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable
{
	final Audio29116 activity;

	TrackInfoErrorToast(Audio29116 activity)
	{
        this.activity = activity;
	}

	@Override
	public final void run()
    {
        this.activity.removeDialog(Audio29116.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
