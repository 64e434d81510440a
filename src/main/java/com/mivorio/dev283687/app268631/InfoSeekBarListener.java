/*
 * Acts only on seek-bar changes made by the user while a playback service is bound. It seeks the
 * service only when the player is playing its playlist. In either case it updates the current-time
 * label to the dragged position, so the label moves even when no seek happens.
 */
package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

final class InfoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio29115 player;

    InfoSeekBarListener(Audio29115 player) {
        this.player = player;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (!fromUser || this.player.audioService == null) {
            return;
        }
        if (this.player.isPlayingPlaylist()) {
            this.player.audioService.seekTo(progress);
        }
        Audio29115.setCurrentTime(this.player, Audio29115.formatTime(progress));
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
