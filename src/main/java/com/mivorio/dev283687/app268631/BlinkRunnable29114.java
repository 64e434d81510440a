/*
 * Each run applies the activity's nextBlinkVisible flag to timeCurrentView and then flips it, so
 * repeated runs alternate visible and invisible. The flag is kept on the activity, so the phase
 * carries over between runs.
 */
package com.mivorio.dev283687.app268631;

import android.view.View;

/** Blinks the current-time view of Audio29114 while paused (copy of BlinkRunnable). */
final class BlinkRunnable29114 implements Runnable {
    final Audio29114 player;
    BlinkRunnable29114(Audio29114 player) {
        this.player = player;
    }
    public final void run() {
        // Without the view nothing changes and the flag is not flipped, so the phase holds.
        if (this.player.timeCurrentView != null) {
            if (this.player.nextBlinkVisible) {
                this.player.timeCurrentView.setVisibility(View.VISIBLE);
            }
            else {
                this.player.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            this.player.nextBlinkVisible = !this.player.nextBlinkVisible;
        }
    }
}
