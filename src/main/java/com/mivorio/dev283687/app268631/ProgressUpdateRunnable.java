package com.mivorio.dev283687.app268631;

/** Utility class to update the progress indicators. */
final class ProgressUpdateRunnable implements Runnable {
	/** Strong reference to the associated Activity. */
	final Audio29031 activity;
	
	/**
	 * Create a new instance of {@link ProgressUpdateRunnable} for the supplied {@link Audio29031}.
	 * @param activity The {@link Audio29031} activity instance.
	 */
	ProgressUpdateRunnable(Audio29031 activity) {
		this.activity = activity;
	}
	
    @Override
    public final void run() {
    // This code runs in the main UI thread. It updates the seek bar and time display while the audio is active.
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                final int position = activity.audioService.getPosition();
                // -1 means no position; the bar is set to -1 and the time reads 0:00.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setTimeText(Audio29031.formatTime(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setTimeText("0:00");
                }                           
                if (activity.audioService.isPlaying()) {
                    // Reposts itself once a second only while playing, so updates stop on pause or
                    // stop.
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000);
                }
            } else { 
                // Without a seek bar nothing is refreshed, and the loop is not
                // rescheduled.
                activity.isViewTraceEnabled();
            }
        }
    }
}
