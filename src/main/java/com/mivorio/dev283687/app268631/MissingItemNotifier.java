/*
 * Runnable that removes Audio39047's dialog 3 and shows a long toast with the
 * unable_to_get_track_info message.
 */
package com.mivorio.dev283687.app268631;

import android.widget.Toast;

final class MissingItemNotifier implements Runnable {
    final Audio39047 activity;

    MissingItemNotifier(Audio39047 activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
