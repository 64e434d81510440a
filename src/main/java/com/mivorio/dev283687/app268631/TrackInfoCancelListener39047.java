package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

/**
 * Cancelling the track info dialog lowers showingTrackInfo, so it is not reopened on restore.
 */
final class TrackInfoCancelListener39047 implements DialogInterface.OnCancelListener {
    final Audio39047 activity;

    TrackInfoCancelListener39047(Audio39047 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        // Only the flag changes; the track info fields keep their values until the next lookup
        // sets them.
        this.activity.showingTrackInfo = false;
    }
}
