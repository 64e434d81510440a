package com.mivorio.dev283687.app268631;

import android.view.View;

/** Utility class to flash the current time view. */
final class ToggleVisibilityRunnable implements Runnable {
	/** Strong reference to the associated Activity. */
	final Audio29031 activity;
	
	/**
	 * Create a new instance of {@link ToggleVisibilityRunnable} for the supplied {@link Audio29031}.
	 * @param activity The {@link Audio29031} activity instance.
	 */
	ToggleVisibilityRunnable(Audio29031 activity) {
		this.activity = activity;
	}
	
    @Override
    public final void run() {
    //This code runs in the main UI thread. It toggles visibility of the current time view.
        if (activity.currentTimeView != null) {
    		// Shows the time view when the flag is set, then flips the flag, so repeated posts
    		// make it blink.
    		if (activity.nextBlinkVisible) {
    			activity.currentTimeView.setVisibility(View.VISIBLE);
    		} else {
    			activity.currentTimeView.setVisibility(View.INVISIBLE);
    		}
    		activity.nextBlinkVisible = activity.nextBlinkVisible ? false : true;
        }
   }
}
