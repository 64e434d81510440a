/*
 * On cancel, stops a pending track info lookup with cancel(true), resets the scroll, clears the
 * task and removes the waiting dialog. With no pending task, nothing happens.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class TrackInfoCancelListener43172
	implements DialogInterface.OnCancelListener
{
	final Audio43172 activity;
	
	TrackInfoCancelListener43172(Audio43172 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if (activity.trackInfoTask != null)
		{
			activity.trackInfoTask.cancel(true);
			Audio43172.resetTrackInfoScroll(activity);
			Audio43172.clearTrackInfoTask(activity);
			activity.removeDialog(Audio43172.DIALOG_GETTING_TRACK_INFO);
		}
	}
}
