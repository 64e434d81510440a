/*
 * Seeks the audio service when the user drags the seek bar and updates the time label to match.
 * Touch start and stop are ignored.
 */
package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
	final Audio43169 activity;

	SeekBarProgressListener(Audio43169 activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes not made by the user, such as progress updates set in code, are ignored here, so
		// they never seek.
		if (fromUser && activity.audioService != null) {
			if (activity.canSeek()) activity.audioService.seekTo(progress);
			// The time label follows the drag even when canSeek is false.
			Audio43169.setCurrentTime(activity, Audio43169.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
