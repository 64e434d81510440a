/*
 * Fills the Audio41576 screen's track-info fields once an item's metadata has loaded, then shows
 * the track-info dialog. The progress dialog and task reference are cleared first. The title and
 * description always come from the item, while artist, album and genre come from the metadata, and
 * stream stats stay empty.
 */
package com.mivorio.dev283687.app268631;

final class TrackInfoMetadataCallback41576 implements TrackMetadataCallback {
    final Audio41576 audio;
    final AudioItem item;

    TrackInfoMetadataCallback41576(final Audio41576 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(final TrackMetadata metadata) {
        audio.removeDialog(Audio41576.DIALOG_GETTING_TRACK_INFO);
        Audio41576.clearTrackInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();

        // A null result still opens the dialog, with the three metadata fields left empty.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoGenre = metadata.getGenre();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoGenre = "";
        }

        audio.trackInfoStreamStats = "";
        audio.trackInfoDescription = item.getDetails();

        Audio41576.clearPendingTrack(audio);
        audio.trackInfoVisible = true;
        Audio41576.resetTrackInfoScroll(audio);
        audio.showDialog(Audio41576.DIALOG_TRACK_INFO);

        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
