package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

/**
 * Restores the saved vertical scroll offset. It is posted as a runnable so it runs after the view
 * has been laid out.
 */
final class ScrollToPositionTask41576 implements Runnable {
    final Audio41576 audio;
    final ScrollView view;

    ScrollToPositionTask41576(final Audio41576 audio, final ScrollView view) {
        this.audio = audio;
        this.view = view;
    }

    @Override
    public final void run() {
        view.scrollTo(0, audio.trackInfoScrollY);
    }
}
