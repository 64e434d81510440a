/*
 * Moves the seek bar and current-time label to the service's playback position. While the service
 * is playing, it reposts progressUpdater to run again after one second, so updates stop once
 * playback stops. A position of -1 is written to the bar as is, with the label set to 0:00.
 */
package com.mivorio.dev283687.app268631;

final class ProgressRunnable implements Runnable {
    final Audio29115 player;

    ProgressRunnable(Audio29115 player) {
        this.player = player;
    }

    public final void run() {
        if(this.player.audioService != null) {
            if(this.player.seekBar != null) {
                int position = this.player.audioService.getPosition();
                if(position != -1) {
                    this.player.seekBar.setProgress(position);
                    Audio29115.setCurrentTime(this.player, Audio29115.formatTime(position));
                }
                else {
                    this.player.seekBar.setProgress(position);
                    Audio29115.setCurrentTime(this.player, "0:00");
                }

                if(this.player.audioService.isPlaying()) {
                    // Posting through the seek bar view runs the next update on the UI thread
                    // after 1000 ms.
                    this.player.seekBar.postDelayed(this.player.progressUpdater, 1000L);
                }
            }
            else {
                // Without a seek bar nothing is updated, and no further update is scheduled.
                Audio29115.isViewTraceEnabled();
            }
        }
    }
}
