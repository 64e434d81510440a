/*
 * Copies the service's playback position into Audio39047's seek bar and time label, and keeps a
 * one-second loop going through the activity's seekUpdater field while playback continues.
 */
package com.mivorio.dev283687.app268631;

/**
 * Moves the seek bar and time once a second, rescheduling itself only while playing.
 */
final class SeekBarUpdater implements Runnable {
    final Audio39047 activity;

    SeekBarUpdater(Audio39047 activity) {
        this.activity = activity;
    }

    public final void run() {
        if (this.activity.audioService != null && this.activity.seekBar != null) {
            int position = this.activity.audioService.getPosition();

            this.activity.seekBar.setProgress(position);
            // A position of -1 shows 0:00 in the label.
            this.activity.setCurrentTime(position != -1 ? TimeFormatter.formatTime(position) : "0:00");

            if (this.activity.audioService.isPlaying()) {
                this.activity.seekBar.postDelayed(this.activity.seekUpdater, 1000L);
            }
        }
    }
}
