/*
 * Cancel handler for the Audio29114 progress dialog. If a lookup loader exists, it is cancelled
 * with interruption, the scroll is reset and the reference cleared before the dialog is removed.
 * When there is no loader, the call does nothing.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class PlayerCancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio29114 player;

    PlayerCancelTaskListener(Audio29114 player) {
        this.player = player;
    }

    public final void onCancel(DialogInterface dialog1) {
        if (this.player.trackInfoLoader != null) {
            this.player.trackInfoLoader.cancel(true);
            Audio29114.resetTrackInfoScroll(this.player);
            Audio29114.clearTrackInfoLoader(this.player);
            // The track-info callbacks also remove this dialog when a lookup ends.
            this.player.removeDialog(Audio29114.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
