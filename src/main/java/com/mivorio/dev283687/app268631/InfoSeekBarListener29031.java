package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

/** Seeks Audio29031's playlist when the user drags the bar; the time label follows the thumb. */
final class InfoSeekBarListener29031 implements SeekBar.OnSeekBarChangeListener {
	final Audio29031 activity;

	InfoSeekBarListener29031(Audio29031 activity) {
		this.activity = activity;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by code is ignored so it never seeks the player back.
		if (!fromUser || activity.audioService == null) {
			return;
		}
		// Outside the playlist only the time label moves; nothing is seeked.
		if (activity.isPlayingPlaylist()) {
			activity.audioService.seekTo(progress);
		}
		activity.setTimeText(Audio29031.formatTime(progress));
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
