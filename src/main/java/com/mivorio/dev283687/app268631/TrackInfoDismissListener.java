/*
 * Clears showingTrackInfo when a button of the dialog it is attached to is clicked; which one is
 * ignored.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class TrackInfoDismissListener implements DialogInterface.OnClickListener
{
	final Audio29116 activity;

	TrackInfoDismissListener(Audio29116 activity)
	{
        this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.showingTrackInfo = false;
    }
}
