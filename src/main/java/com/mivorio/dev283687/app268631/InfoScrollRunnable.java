/*
 * Scrolls the given ScrollView vertically to the player's stored trackInfoScrollY, with x fixed at
 * 0, each time it runs.
 */
package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

final class InfoScrollRunnable implements Runnable {
    final Audio29115 player;
    final ScrollView scroll;

    InfoScrollRunnable(Audio29115 player, ScrollView scroll) {
        this.player = player;
        this.scroll = scroll;
    }

    public final void run() {
        this.scroll.scrollTo(0, this.player.trackInfoScrollY);
    }
}
