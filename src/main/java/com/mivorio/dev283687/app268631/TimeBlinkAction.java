package com.mivorio.dev283687.app268631;

import android.view.View;

/**
 * Each run flips the current time view's visibility; nextBlinkVisible holds the next state to apply.
 */
final class TimeBlinkAction implements Runnable {
    final Audio39047 activity;

    TimeBlinkAction(Audio39047 activity) {
        this.activity = activity;
    }

    public final void run() {
        // With no time view the flag stays as it is, so blinking resumes from the same state.
        if (this.activity.timeCurrentView != null) {
            this.activity.timeCurrentView.setVisibility(this.activity.nextBlinkVisible ? View.VISIBLE : View.INVISIBLE);
            this.activity.nextBlinkVisible = !this.activity.nextBlinkVisible;
        }
    }
}
