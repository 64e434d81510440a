/*
 * Pressing any button of the dialog it is attached to clears showingTrackInfo; the button index is
 * ignored.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class InfoConfirmListener implements DialogInterface.OnClickListener {
    final Audio29115 player;

    InfoConfirmListener(Audio29115 player) {
        this.player = player;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        player.showingTrackInfo = false;
    }
}
