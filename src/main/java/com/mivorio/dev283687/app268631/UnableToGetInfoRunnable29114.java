package com.mivorio.dev283687.app268631;

import android.widget.Toast;

/** Tells the user Audio29114 found no track info (copy of UnableToGetInfoRunnable). */
final class UnableToGetInfoRunnable29114 implements Runnable {
    /**
     * Held only to remove its dialog and to give the Toast a Context.
     */
    final Audio29114 player;
    UnableToGetInfoRunnable29114(Audio29114 player) {
        this.player = player;
    }
    public final void run() {
        // The loading dialog goes first, so the toast does not appear over it.
        this.player.removeDialog(Audio29114.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
