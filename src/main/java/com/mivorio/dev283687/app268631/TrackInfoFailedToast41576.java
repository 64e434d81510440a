/*
 * Removes the getting-track-info progress dialog and shows a long toast saying track info is
 * unavailable, without opening the track-info dialog or touching its fields.
 */
package com.mivorio.dev283687.app268631;

import android.widget.Toast;

final class TrackInfoFailedToast41576 implements Runnable {
    final Audio41576 audio;

    TrackInfoFailedToast41576(final Audio41576 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio41576.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
