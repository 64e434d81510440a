/*
 * Marks the track info dialog as hidden when it is cancelled, so trackInfoVisible matches the
 * screen again.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    final Audio39049 activity;
        
    DialogCancelListener(Audio39049 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.trackInfoVisible = false;
    }
}
