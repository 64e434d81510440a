/*
 * Scrolls the given ScrollView to x 0 and y = trackInfoScrollY, reading the offset when run, not
 * when built.
 */
package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

final class ScrollRestoreRunnable43241 implements Runnable {

    ScrollRestoreRunnable43241(Audio43241 audio, ScrollView scrollview) {
        this.audio = audio;
        this.scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }

    final Audio43241 audio;
    final ScrollView scrollView;
}
