/*
 * Any button press on the attached dialog clears the Audio29114 showingTrackInfo flag, whichever
 * button index is passed.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class PlayerConfirmListener implements DialogInterface.OnClickListener {
    final Audio29114 player;

    PlayerConfirmListener(Audio29114 player) {
        this.player = player;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        player.showingTrackInfo = false;
    }
}
