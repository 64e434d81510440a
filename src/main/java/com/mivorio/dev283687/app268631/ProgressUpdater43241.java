/*
 * Copies the service position into the seek bar and elapsed-time text. While the service reports
 * playing, it reposts activity.timeUpdater one second later, so the refresh ends when playback
 * does.
 */
package com.mivorio.dev283687.app268631;

final class ProgressUpdater43241 
	implements Runnable
{
	final Audio43241 activity;
	
	ProgressUpdater43241(Audio43241 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.audioService != null)
		{
			if (activity.seekBar != null)
			{
				int position = activity.audioService.getPosition();
				// A position of -1 is still passed to the bar, but the label shows 0:00 instead of
				// a formatted time.
				if (position != -1)
				{
					activity.seekBar.setProgress(position);
					Audio43241.setCurrentTime(activity, Audio43241.formatTime(position));
				}
				else
				{
					activity.seekBar.setProgress(position);
					Audio43241.setCurrentTime(activity, "0:00");
				}
				if (activity.audioService.isPlaying() == true)
				{
					activity.seekBar.postDelayed(activity.timeUpdater, 1000L);
				}
			}
			else
			{
				Audio43241.noOp();
			}
		}
	}
}
