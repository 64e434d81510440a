/*
 * Each run shows or hides the player's current-time view according to nextBlinkVisible and then
 * flips that flag, so repeated runs make the view blink.
 */
package com.mivorio.dev283687.app268631;

import android.view.View;

final class BlinkRunnable implements Runnable {

    final Audio29115 player;

    BlinkRunnable(Audio29115 player) {
        this.player = player;
    }

    public final void run() {
        // While the view is null, the flag is not flipped either.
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
