package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

/**
 * Seeks when the user drags the bar; the time label follows the thumb even on another playlist.
 */
final class SeekBarListener39047 implements SeekBar.OnSeekBarChangeListener {
    final Audio39047 activity;

    SeekBarListener39047(Audio39047 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The updater's setProgress arrives with fromUser false and is ignored, so playback is
        // never sought to the position just read.
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isPlaylistActive()) {
                this.activity.audioService.seekTo(progress);
            }

            this.activity.setCurrentTime(TimeFormatter.formatTime(progress));
        }
    }

    /**
     * Drag start and end need no work, since every progress step already seeks.
     */
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
