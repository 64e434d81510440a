package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

/**
 * OK on the track info dialog lowers showingTrackInfo, so it is not reopened on restore.
 */
final class TrackInfoOkListener implements DialogInterface.OnClickListener {
    final Audio39047 activity;

    TrackInfoOkListener(Audio39047 activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button clears the flag here; cancel and dismiss are handled elsewhere,
        // if at all.
        this.activity.showingTrackInfo = false;
    }
}
