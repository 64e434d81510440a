/*
 * Handles user drags of the Audio29114 seek bar. Changes not made by the user, or made with no
 * service bound, are ignored. A seek is sent only while the player is playing its playlist, but
 * the time label follows the drag either way.
 */
package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio29114 player;

    PlayerSeekBarListener(Audio29114 player) {
        this.player = player;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (!fromUser || this.player.audioService == null) {
            return;
        }
        if (this.player.isPlayingPlaylist()) {
            this.player.audioService.seekTo(progress);
        }
        Audio29114.setCurrentTime(this.player, Audio29114.formatTime(progress));
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
