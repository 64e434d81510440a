/*
 * Turns user drags of the seek bar into seeks on the audio service and updates the elapsed-time
 * label to the dragged position. Progress changes made from code are ignored, and with no service
 * nothing happens, not even a label update.
 */
package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

final class SeekBarProgressListener41576 implements SeekBar.OnSeekBarChangeListener {
    final Audio41576 audio;

    SeekBarProgressListener41576(final Audio41576 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            if (audio.audioService != null) {
                // The time label still follows the thumb even when another playlist is playing.
                if (audio.isServicePlayingPlaylist()) {
                    // Progress is passed to seekTo unchanged, so the bar's range must use the same
                    // units as the service position.
                    audio.audioService.seekTo(progress);
                }
                Audio41576.setCurrentTime(audio, Audio41576.formatTime(progress));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
