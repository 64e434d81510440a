/*
 * Runnable that shows Audio39047's track info dialog with fallback content when the track's asset
 * could not be opened. It removes dialog 3, drops the task, fills only the title and uri, and
 * opens dialog 2 with showingTrackInfo raised.
 */
package com.mivorio.dev283687.app268631;

/**
 * Used when the asset could not be opened: shows the dialog with the title and uri only.
 */
final class TrackInfoErrorNotifier implements Runnable {
    final Audio39047 activity;
    final AudioItem item;

    TrackInfoErrorNotifier(Audio39047 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void run() {
        this.activity.removeDialog(3);
        this.activity.trackInfoTask = null;
        this.activity.trackInfoScrollY = 0;
        this.activity.trackInfoTitle = this.item.getTitle();
        // These fields are blanked so that values left by an earlier track do not show.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getUri();
        this.activity.pendingTrackInfoItem = null;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);

        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
