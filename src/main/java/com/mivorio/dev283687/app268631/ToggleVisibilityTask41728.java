/*
 * Flips audio.blinkView between visible and invisible on each run, using blinkOn to choose and
 * then inverting it. With no view set, the flag is left unchanged.
 */
package com.mivorio.dev283687.app268631;

import android.view.View;

final class ToggleVisibilityTask41728 implements Runnable {
    final Audio41728 audio;

    ToggleVisibilityTask41728(final Audio41728 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.blinkView != null) {
            if (audio.blinkOn) {
                audio.blinkView.setVisibility(View.VISIBLE);
            } else {
                audio.blinkView.setVisibility(View.INVISIBLE);
            }

            audio.blinkOn = !audio.blinkOn;
        }
    }
}
