package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

/**
 * Posted so the saved offset is applied after the ScrollView has laid out its content.
 */
final class ScrollPositionRestorer implements Runnable {
    final Audio39047 activity;
    final ScrollView scroll;

    ScrollPositionRestorer(Audio39047 activity, ScrollView scroll) {
        this.activity = activity;
        this.scroll = scroll;
    }

    public final void run() {
        // The offset is read at run time, so a value saved after posting still applies.
        this.scroll.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
