package com.mivorio.dev283687.app268631;

import android.view.View;

/**
 * Posted repeatedly to make the time view blink. The phase lives on the activity, so every
 * instance built for it continues one shared sequence.
 */
final class BlinkRunnable43243
    implements Runnable {

    /**
     * Each run flips the current time view between visible and invisible; nextBlinkVisible holds the
     * phase.
     */
    BlinkRunnable43243(Audio43243 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // With no view, the phase does not change.
        if(audio.currentTimeView != null) {
            // When the flag is true the view is shown, and the next run hides it.
            if(audio.nextBlinkVisible)
                audio.currentTimeView.setVisibility(View.VISIBLE);
            else
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            // Alternates the view's visibility on each run
            audio.nextBlinkVisible = !audio.nextBlinkVisible;
        }
    }

    /**
     * Shared with the activity, which owns both currentTimeView and the phase flag.
     */
    final Audio43243 audio;
}
