/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class TrackInfoCancelListener implements DialogInterface.OnCancelListener
{
	final Audio29116 activity;

	TrackInfoCancelListener(Audio29116 activity)
	{
        this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
    {
        this.activity.showingTrackInfo = false;
    }
}
