/*
 * When the progress dialog is cancelled, any running track-info lookup is cancelled with
 * interruption. The saved scroll position is then reset, the loader reference cleared and the
 * dialog removed. With no loader, nothing happens.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class InfoCancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio29115 player;

    InfoCancelTaskListener(Audio29115 player) {
        this.player = player;
    }

    public final void onCancel(DialogInterface dialog1) {
        if (this.player.trackInfoLoader != null) {
            this.player.trackInfoLoader.cancel(true);
            Audio29115.resetTrackInfoScroll(this.player);
            Audio29115.clearTrackInfoLoader(this.player);
            this.player.removeDialog(Audio29115.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
