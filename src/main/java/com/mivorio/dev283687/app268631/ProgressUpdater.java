/*
 * Syncs the seek bar and elapsed-time label with the service position. It reposts
 * activity.timeUpdater after 1000 ms only while the service is playing, so updates stop once
 * playback stops.
 */
package com.mivorio.dev283687.app268631;

final class ProgressUpdater 
	implements Runnable
{
	final Audio43172 activity;
	
	ProgressUpdater(Audio43172 activity)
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
				// -1 means no position: the bar still gets -1, and the label falls back to 0:00.
				if (position != -1)
				{
					activity.seekBar.setProgress(position);
					Audio43172.setCurrentTime(activity, Audio43172.formatTime(position));
				}
				else
				{
					activity.seekBar.setProgress(position);
					Audio43172.setCurrentTime(activity, "0:00");
				}
				if (activity.audioService.isPlaying() == true)
				{
					activity.seekBar.postDelayed(activity.timeUpdater, 1000L);
				}
			}
			else
			{
				Audio43172.isViewTraceEnabled();
			}
		}
	}
}
