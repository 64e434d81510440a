/*
 * Copies the playback service's position into the seek bar and time label, and while playing posts
 * the activity's seekRunnable again one second later, so the display keeps updating until playback
 * stops.
 */
package com.mivorio.dev283687.app268631;

final class ProgressUpdateTask implements Runnable
{
	final Audio29116 activity;

	ProgressUpdateTask(Audio29116 activity)
	{
        this.activity = activity;
	}

	@Override
	public final void run()
    {
        if (this.activity.audioService != null)
        {
            if (this.activity.seekBar != null)
            {
                int position = this.activity.audioService.getPosition();
                // -1 is not formatted: the bar still receives -1 and the label shows 0:00.
                if (position != -1)
                {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(Audio29116.formatTime(position));
                }
                else
                {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }

                // Once the service stops playing, no further update is scheduled.
                if (this.activity.audioService.isPlaying())
                {
                    this.activity.seekBar.postDelayed(this.activity.seekRunnable, 1000L);
                }
            }
            else
            {
                // Without a seek bar nothing is reposted, so updates stop here.
                Audio29116.isViewTraceEnabled();
            }
        }
    }
}
