package com.mivorio.dev283687.app268631;

// Referenced classes of package com.mivorio.dev283687.app268631:
//            Audio43243

final class BlinkRunnable43243
    implements Runnable {

    /**
     * Each run flips the current time view between visible and invisible; menuEnabled holds the
     * phase.
     */
    BlinkRunnable43243(Audio43243 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // With no view, the phase does not change.
        if(audio.currentTimeView != null) {
            if(audio.menuEnabled)
                audio.currentTimeView.setVisibility(0);
            else
                audio.currentTimeView.setVisibility(4);
            // Alternates the view's visibility on each run
            audio.menuEnabled = !audio.menuEnabled;
        }
    }

    final Audio43243 audio;
}
