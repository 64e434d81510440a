/*
 * Scrolls the given ScrollView to x 0 and the Audio29114 trackInfoScrollY value at the moment it
 * runs.
 */
package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

final class PlayerScrollRunnable implements Runnable {
    final Audio29114 player;
    final ScrollView scroll;

    PlayerScrollRunnable(Audio29114 player, ScrollView scroll) {
        this.player = player;
        this.scroll = scroll;
    }

    public final void run() {
        this.scroll.scrollTo(0, this.player.trackInfoScrollY);
    }
}
