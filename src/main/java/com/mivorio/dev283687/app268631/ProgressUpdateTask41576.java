/*
 * Keeps the seek bar and elapsed-time label of Audio41576 in step with the service's position. The
 * activity's progressUpdateTask is posted again after one second only while the service reports
 * playing.
 */
package com.mivorio.dev283687.app268631;

final class ProgressUpdateTask41576 implements Runnable
{
    final Audio41576 activity;
        
    ProgressUpdateTask41576(Audio41576 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        if (activity.audioService == null)
        {
            return;
        }
        
        // With no seek bar, nothing is shown and nothing is rescheduled, so the loop ends.
        if (activity.seekBar != null)
        {
            int progress = activity.audioService.getPosition();
            // -1 is treated as having no position: the bar still receives it, and the label is
            // fixed at 0:00.
            if (progress != -1)
            {
                activity.seekBar.setProgress(progress);
                Audio41576.setCurrentTime(activity, Audio41576.formatTime(progress)); 
            }
            else
            {
                activity.seekBar.setProgress(progress);
                Audio41576.setCurrentTime(activity, "0:00");
            }
            
            // If playback is still in progress then schedule again after a second
            if (activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.progressUpdateTask, 1000);
        }
        else
            Audio41576.noOp();
    }
}
