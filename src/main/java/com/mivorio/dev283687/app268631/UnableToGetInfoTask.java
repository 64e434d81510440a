/*
 * Closes the progress dialog and tells the user, with a long toast, that track info could not be
 * fetched; the track info fields and visible flag are left as they were.
 */
package com.mivorio.dev283687.app268631;

import android.widget.Toast;

final class UnableToGetInfoTask implements Runnable
{
    final Audio39049 activity;
        
    UnableToGetInfoTask(Audio39049 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
            
            activity.removeDialog(Audio39049.DIALOG_GETTING_TRACK_INFO);
            
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
}
