/*
 * Updates the seek bar and time label from the audio service's position, and reposts itself once a
 * second while playback continues.
 */
package com.mivorio.dev283687.app268631;

final class ProgressUpdateRunnable43169 implements Runnable {
	final Audio43169 activity;

	ProgressUpdateRunnable43169(Audio43169 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int currentAudioPosition = activity.audioService.getPosition();
				// A position of -1 still reaches the seek bar, but the time label shows "0:00"
				// instead of a formatted -1.
				if (currentAudioPosition != -1) {
					activity.seekBar.setProgress(currentAudioPosition);
					Audio43169.setCurrentTime(activity, Audio43169.formatTime(currentAudioPosition));
				} else {
					activity.seekBar.setProgress(currentAudioPosition);
					Audio43169.setCurrentTime(activity, "0:00");
				}
				// The update loop ends by not reposting once the service stops playing.
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
				}
			} else {
				Audio43169.noOp();
			}
		}
	}
}
