/*
 * Clears trackInfoVisible when any button of the track info dialog is pressed, whatever the which
 * value.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
    final Audio39049 activity;
        
    DialogClickListener(Audio39049 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.trackInfoVisible = false;
    }
}
