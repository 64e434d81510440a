/*
 * Closes the waiting dialog and shows a long failure toast. No info dialog opens and
 * showingTrackInfo is left unchanged.
 */
package com.mivorio.dev283687.app268631;

import android.widget.Toast;

final class TrackInfoFailedToast
    implements Runnable {

    TrackInfoFailedToast(Audio43241 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio43241.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Audio43241 audio;
}
