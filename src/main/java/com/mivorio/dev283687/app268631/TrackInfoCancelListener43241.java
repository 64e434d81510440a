/*
 * On cancel, it stops any running trackInfoTask for Audio43241, resets the scroll, clears the task
 * and removes the waiting dialog. With no task set, it does nothing.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class TrackInfoCancelListener43241 implements android.content.DialogInterface.OnCancelListener {

    TrackInfoCancelListener43241(Audio43241 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // With no task set, the waiting dialog is not removed here.
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            Audio43241.resetTrackInfoScroll(audio);
            Audio43241.clearTrackInfoTask(audio);
            audio.removeDialog(Audio43241.DIALOG_GETTING_TRACK_INFO);
        }
    }

    final Audio43241 audio;
}
