/*
 * Receives a file's tags as a TrackMetadataCallback and fills Audio39047's track info fields. It
 * removes dialog 3, drops the finished task, sets artist, album and year from the tags, and opens
 * dialog 2.
 */
package com.mivorio.dev283687.app268631;

/**
 * Fills the track info dialog from the track's tags, then shows it; null tags leave title and uri.
 */
final class TrackInfoResponder implements TrackMetadataCallback {
    final Audio39047 activity;
    final AudioItem item;

    TrackInfoResponder(Audio39047 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onMetadataLoaded(TrackMetadata metadata) {
        this.activity.removeDialog(3);
        this.activity.trackInfoTask = null;
        // The title always comes from the playlist item, never from the title tag.
        this.activity.trackInfoTitle = this.item.getTitle();
        // Builder-made metadata already holds "" for a missing tag, so these fields are never null
        // when the metadata came from TrackMetadataBuilder.
        this.activity.trackInfoArtist = (metadata != null ? metadata.getArtist() : "");
        this.activity.trackInfoAlbum = (metadata != null ? metadata.getAlbum() : "");
        this.activity.trackInfoYear = (metadata != null ? metadata.getYear() : "");
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getUri();
        this.activity.pendingTrackInfoItem = null;
        this.activity.showingTrackInfo = true;
        this.activity.trackInfoScrollY = 0;
        this.activity.showDialog(2);

        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
