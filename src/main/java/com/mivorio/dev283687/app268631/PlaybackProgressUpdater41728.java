/*
 * Sets the seek bar and elapsed-time label from the audio service's position, then reposts
 * audio.progressUpdater after 1000 ms while the service is playing. The repeating stops once
 * playback stops.
 */
package com.mivorio.dev283687.app268631;

final class PlaybackProgressUpdater41728 implements Runnable {
    final Audio41728 audio;

    PlaybackProgressUpdater41728(final Audio41728 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {

            if (audio.seekBar != null) {
                final int currentMilliseconds = audio.audioService.getPosition();
                // A position of -1 still goes to the bar, but the label shows 0:00 instead of a
                // formatted time.
                if (currentMilliseconds != -1) {
                    audio.seekBar.setProgress(currentMilliseconds);
                    Audio41728.setCurrentTime(audio, Audio41728.formatTime(currentMilliseconds));
                } else {
                    audio.seekBar.setProgress(currentMilliseconds);
                    Audio41728.setCurrentTime(audio, "0:00");
                }

                if (audio.audioService.isPlaying()) {
                    // Repeat every second
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            } else {
                Audio41728.noOp();
            }
        }
    }
}
