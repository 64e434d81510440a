/*
 * Copies the service's playback position into the seek bar and the time label. It then reschedules
 * seekUpdater one second later, but only while the service is playing. Nothing happens when no
 * service is set.
 */
package com.mivorio.dev283687.app268631;

final class ProgressUpdateRunnable43243
    implements Runnable {

    ProgressUpdateRunnable43243(Audio43243 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if(audio.audioService == null)
            return;
        if(audio.seekBar != null) {
            int position = audio.audioService.getPosition();
            // A position of -1 still goes to the seek bar, but the label shows a fixed 0:00
            // instead of a formatted time.
            if(position != -1) {
                audio.seekBar.setProgress(position);
                Audio43243.setCurrentTime(audio, Audio43243.formatTime(position));
            } else {
                audio.seekBar.setProgress(position);
                Audio43243.setCurrentTime(audio, "0:00");
            }
            if(audio.audioService.isPlaying())
                audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
        } else {
            Audio43243.noOp();
        }
    }

    final Audio43243 audio;
}
