/*
 * Turns user drags of the seek bar into seeks on the playback service and keeps the time label in
 * step; the touch start and stop callbacks do nothing.
 */
package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio29116 activity;

	SeekBarListener(Audio29116 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Changes made in code, such as ProgressUpdateTask's setProgress, arrive with fromUser
        // false and are ignored.
        if (fromUser && this.activity.audioService != null)
        {
            if (this.activity.isServicePlayingPlaylist())
            {
                this.activity.audioService.seekTo(progress);
            }

            // The label follows the drag even when no seek was made.
            this.activity.setCurrentTime(Audio29116.formatTime(progress));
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
