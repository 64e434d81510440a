/*
 * Closes the waiting dialog and shows a long toast saying track info could not be fetched, without
 * opening the track info dialog.
 */
package com.mivorio.dev283687.app268631;

import android.widget.Toast;

final class UnableToGetTrackInfoTask
	implements Runnable
{
	final Audio43172 activity;
	
	UnableToGetTrackInfoTask(Audio43172 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(Audio43172.DIALOG_GETTING_TRACK_INFO);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
		.show();
	}
}
