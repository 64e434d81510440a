/*
 * On cancel, it stops any running trackInfoTask for Audio43243, resets the scroll, clears the task
 * and removes the waiting dialog. With no task set, it does nothing.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class TrackInfoCancelListener43243 implements android.content.DialogInterface.OnCancelListener {

    TrackInfoCancelListener43243(Audio43243 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // With no task set, the waiting dialog is not removed here.
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            Audio43243.resetTrackInfoScroll(audio);
            Audio43243.clearTrackInfoTask(audio);
            audio.removeDialog(Audio43243.DIALOG_GETTING_TRACK_INFO);
        }
    }

    final Audio43243 audio;
}
