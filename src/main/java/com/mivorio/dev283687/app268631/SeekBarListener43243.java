/*
 * Acts only on user-made seek bar changes while Audio43243 has a service. Progress set by the
 * progress updater is ignored.
 */
package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

final class SeekBarListener43243
    implements android.widget.SeekBar.OnSeekBarChangeListener {

    SeekBarListener43243(Audio43243 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            // The service seeks only when it plays this activity's playlist. The time label below
            // is updated either way.
            if (audio.isServicePlayingPlaylist())
                audio.audioService.seekTo(progress);
            Audio43243.setCurrentTime(audio, Audio43243.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

    final Audio43243 audio;
}
