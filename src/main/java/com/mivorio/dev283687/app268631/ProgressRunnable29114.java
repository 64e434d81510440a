/*
 * Reads the service position into the seek bar and time label, then reposts the activity's
 * progressUpdater one second later while the service still plays, so updates stop after a pause
 * until something posts it again.
 */
package com.mivorio.dev283687.app268631;

/** Moves the seek bar and time of Audio29114 each second while playing (copy of ProgressRunnable). */
final class ProgressRunnable29114 implements Runnable {
    final Audio29114 player;
    ProgressRunnable29114(Audio29114 player) {
        this.player = player;
    }
    public final void run() {
        if(this.player.audioService != null) {
            if(this.player.seekBar != null) {
                int position = this.player.audioService.getPosition();
                // A position of -1 still goes to the bar, but the label shows 0:00.
                if(position != -1) {
                    this.player.seekBar.setProgress(position);
                    Audio29114.setCurrentTime(this.player, Audio29114.formatTime(position));
                }
                else {
                    this.player.seekBar.setProgress(position);
                    Audio29114.setCurrentTime(this.player, "0:00");
                }
                if(this.player.audioService.isPlaying()) {
                    this.player.seekBar.postDelayed(this.player.progressUpdater, 1000L);
                }
            }
            else {
                Audio29114.isViewTraceEnabled();
            }
        }
    }
}
