/*
 * Cancelling the attached dialog clears the Audio29114 showingTrackInfo flag, matching what the
 * confirm button does.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class PlayerDismissListener implements DialogInterface.OnCancelListener {
    final Audio29114 player;

    PlayerDismissListener(Audio29114 player) {
        this.player = player;
    }

    public final void onCancel(DialogInterface dialog1) {
        this.player.showingTrackInfo = false;
    }
}
