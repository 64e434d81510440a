/*
 * Called with loaded metadata, it closes the waiting dialog and clears the pending task for
 * Audio43243. It sets the title and description from the item and leaves the stream details blank.
 * It then logs a MediaMetadata event.
 */
package com.mivorio.dev283687.app268631;

final class TrackInfoCallback43243 implements TrackMetadataCallback {

    /**
     * Fills the track info dialog from the track's metadata, then shows it.
     */
    TrackInfoCallback43243(Audio43243 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackMetadata metadata) {
        audio.removeDialog(Audio43243.DIALOG_GETTING_TRACK_INFO);
        Audio43243.clearTrackInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();
        // Null metadata leaves artist, album and year as empty strings, not null.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoYear = metadata.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio43243.clearPendingTrack(audio);
        // The flag is set before showDialog, matching the OK and cancel listeners that clear it.
        audio.showingTrackInfo = true;
        Audio43243.resetTrackInfoScroll(audio);
        audio.showDialog(Audio43243.DIALOG_TRACK_INFO);
        Analytics.logEvent("Audio", "Show Track Info", "MediaMetadata");
    }

    final Audio43243 audio;

    final AudioItem item;
}
