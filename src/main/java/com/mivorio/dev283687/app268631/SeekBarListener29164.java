/*
 * Turns user drags on Audio29164's seek bar into seeks on the audio service and ignores progress
 * changes made by code.
 */
package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

/**
 * Seeks playback while the user drags Audio29164's seek bar (copy of SeekBarListener).
 */
final class SeekBarListener29164 implements SeekBar.OnSeekBarChangeListener
{
	final Audio29164 activity;

	SeekBarListener29164(Audio29164 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// fromUser is false for setProgress calls, so updates from code never trigger a seek.
		if (fromUser && this.activity.audioService != null)
		{
			// The label follows the thumb even when no seek is sent because the service is on
			// another playlist.
			if (this.activity.isServicePlayingPlaylist())
				this.activity.audioService.seekTo(progress);
			this.activity.setCurrentTime(Audio29164.formatTime(progress));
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
