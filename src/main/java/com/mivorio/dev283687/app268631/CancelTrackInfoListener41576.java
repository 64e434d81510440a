/*
 * When the dialog is cancelled, stops the pending track-info task: it cancels the task with
 * interruption, resets the scroll position, clears the task reference and removes the progress
 * dialog.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class CancelTrackInfoListener41576 implements DialogInterface.OnCancelListener {
    final Audio41576 audio;

    CancelTrackInfoListener41576(final Audio41576 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // With no task pending, cancelling changes nothing.
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            Audio41576.resetTrackInfoScroll(audio);
            Audio41576.clearTrackInfoTask(audio);
            audio.removeDialog(Audio41576.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
