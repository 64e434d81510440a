/*
 * Closes the progress dialog and shows a long toast saying track info could not be obtained; the
 * track-info fields are left unchanged.
 */
package com.mivorio.dev283687.app268631;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable {
    final Audio29115 player;

    UnableToGetInfoRunnable(Audio29115 player) {
        this.player = player;
    }

    public final void run() {
        this.player.removeDialog(Audio29115.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
