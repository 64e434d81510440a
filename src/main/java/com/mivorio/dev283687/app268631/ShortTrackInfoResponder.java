/*
 * Receives a live stream's status as a StreamStatusListener on the UI thread and turns it into the
 * strings Audio39047 keeps for its track info dialog. It removes dialog 3 and drops the finished
 * task, writes the title and status text, blanks the tag fields, raises showingTrackInfo and opens
 * dialog 2, then logs an analytics event. When the status could not be read, the dialog holds only
 * the item's title and uri.
 */
package com.mivorio.dev283687.app268631;

/**
 * Fills the track info dialog for a live stream from its server status, then shows it.
 */
final class ShortTrackInfoResponder implements StreamStatusListener {
    final Audio39047 activity;
    final AudioItem item;

    ShortTrackInfoResponder(Audio39047 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onMetadataReceived(StreamInfo streamInfo) {
        this.activity.removeDialog(3);
        this.activity.trackInfoTask = null;

        // StreamInfo.empty() is one shared instance, so the identity test catches only a failed
        // read; a real page whose numbers are all 0 and whose title is empty is a different object
        // and still takes the else branch.
        if (streamInfo == null || streamInfo == StreamInfo.empty()) {
            this.activity.trackInfoTitle = this.item.getTitle();
            this.activity.trackInfoShoutcast = "";
        } else {
            // The separator is doubled below, so title "Radio" and song "Song" give "Radio", a
            // blank line, then "Song".
            String newLine = System.getProperty("line.separator");

            // getSongTitle is never null, so an empty song title leaves the item title on its own.
            if (streamInfo.getSongTitle().length() > 0) {
                this.activity.trackInfoTitle = this.item.getTitle() + newLine + newLine + streamInfo.getSongTitle();
            } else {
                this.activity.trackInfoTitle = this.item.getTitle();
            }

            // A status of 0 means offline and any other value online.
            this.activity.trackInfoShoutcast =
                    (streamInfo.getStatus() != 0 ? this.activity.getString(R.string.metadata_status_online) : this.activity.getString(R.string.metadata_status_offline))
                    + newLine + this.activity.getString(R.string.metadata_current_listeners, streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners())
                    + newLine + this.activity.getString(R.string.metadata_peak_listeners, streamInfo.getPeakListeners())
                    + newLine + this.activity.getString(R.string.metadata_max_listeners, streamInfo.getMaxListeners())
                    + newLine + this.activity.getString(R.string.metadata_bitrate, streamInfo.getBitrate());
        }

        // A stream has no artist, album or year; blank them so an earlier track's values go.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoDescription = this.item.getUri();
        // showingTrackInfo stays true until the OK or cancel listener lowers it.
        this.activity.pendingTrackInfoItem = null;
        this.activity.showingTrackInfo = true;
        this.activity.trackInfoScrollY = 0;
        this.activity.showDialog(2);

        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
