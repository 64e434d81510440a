/*
 * Called with loaded metadata, it closes the waiting dialog and clears the task. It fills
 * Audio43241's track info fields and shows the track info dialog, then logs the event.
 */
package com.mivorio.dev283687.app268631;

final class TrackInfoCallback43241 implements TrackMetadataCallback {

    TrackInfoCallback43241(Audio43241 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackMetadata metadata) {
        audio.removeDialog(Audio43241.DIALOG_GETTING_TRACK_INFO);
        Audio43241.clearTrackInfoTask(audio);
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
        // The stream details line is always blank for metadata-based info.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio43241.clearPendingTrack(audio);
        // The flag is set before showDialog, matching the listeners that clear it when the dialog
        // closes.
        audio.showingTrackInfo = true;
        Audio43241.resetTrackInfoScroll(audio);
        audio.showDialog(Audio43241.DIALOG_TRACK_INFO);
        Analytics.logEvent("Audio", "Show Track Info", "MediaMetadata");
    }

    final Audio43241 audio;

    final AudioItem item;
}
