/*
 * Cancelling the dialog it is attached to clears showingTrackInfo, just as the confirm button
 * does.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class InfoDismissListener implements DialogInterface.OnCancelListener {
    final Audio29115 player;

    InfoDismissListener(Audio29115 player) {
        this.player = player;
    }

    public final void onCancel(DialogInterface dialog1) {
        this.player.showingTrackInfo = false;
    }
}
