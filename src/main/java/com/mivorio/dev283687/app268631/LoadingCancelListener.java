/*
 * When the loading dialog is cancelled, stops the running track-info load, resets its scroll and
 * loader fields, and removes the loading dialog.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener
{
	final Audio29116 activity;

	LoadingCancelListener(Audio29116 activity)
	{
        this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
    {
        // With no load running the cancel changes nothing.
        if (this.activity.trackInfoLoader != null)
        {
            this.activity.trackInfoLoader.cancel(true);
            Audio29116.resetTrackInfoScroll(this.activity);
            Audio29116.clearTrackInfoLoader(this.activity);
            this.activity.removeDialog(Audio29116.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
