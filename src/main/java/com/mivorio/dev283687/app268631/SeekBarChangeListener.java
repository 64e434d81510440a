/*
 * Turns user drags of the seek bar into service seeks and label updates; the touch callbacks do
 * nothing.
 */
package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

final class SeekBarChangeListener 
	implements SeekBar.OnSeekBarChangeListener
{
	final Audio43172 activity;
	
	SeekBarChangeListener(Audio43172 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// fromUser is false for setProgress calls such as ProgressUpdater's, so those never seek.
		if ((fromUser == true) && (activity.audioService != null))
		{
			// The seek is skipped if the service plays another playlist; the label still changes.
			if (activity.isServicePlayingPlaylist() == true)
			{
				activity.audioService.seekTo(progress);
			}
			Audio43172.setCurrentTime(activity, Audio43172.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}
}
