/*
 * Acts only on user-made seek bar changes while Audio43241 has a service. Progress changes made by
 * code are ignored.
 */
package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

final class SeekBarListener43241
    implements android.widget.SeekBar.OnSeekBarChangeListener {

    SeekBarListener43241(Audio43241 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            // The service seeks only when it plays this activity's playlist. The time label below
            // is updated either way.
            if (audio.isServicePlayingPlaylist())
                audio.audioService.seekTo(i);
            Audio43241.setCurrentTime(audio, Audio43241.formatTime(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

    final Audio43241 audio;
}
