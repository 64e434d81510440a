/*
 * Stops a pending track info lookup when the user cancels its progress dialog.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

// handle task cancellation request

final class CancelTaskDialogListener implements DialogInterface.OnCancelListener
{
    final Audio39049 activity;
        
    CancelTaskDialogListener(Audio39049 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // With no task, cancelling does nothing. Otherwise the task is cancelled, the saved scroll
        // position reset, the task cleared and the progress dialog removed.
        if (activity.trackInfoTask != null)
        {
            activity.trackInfoTask.cancel(true);
            Audio39049.resetTrackInfoScroll(activity);
            Audio39049.clearTrackInfoTask(activity);
            activity.removeDialog(Audio39049.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
