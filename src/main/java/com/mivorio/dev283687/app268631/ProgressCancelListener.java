package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog also cancels the lookup, so no info dialog pops up late.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final Audio39047 activity;

    ProgressCancelListener(Audio39047 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        // Null means the lookup already finished; nothing needs cancelling.
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            // The saved scroll offset is reset so a later info dialog starts from zero.
            this.activity.trackInfoScrollY = 0;
            // Clearing the field makes a second cancel do nothing.
            this.activity.trackInfoTask = null;
            this.activity.removeDialog(3);
        }
    }
}
