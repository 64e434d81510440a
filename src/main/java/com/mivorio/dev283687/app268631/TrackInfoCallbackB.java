package com.mivorio.dev283687.app268631;

// Referenced classes of package com.mivorio.dev283687.app268631:
//            Audio43243, AudioItem, TrackMetadata, Analytics

final class TrackInfoCallbackB implements TrackMetadataCallback {

    /**
     * Same as the metadata callback above, for Audio43243.
     */
    TrackInfoCallbackB(Audio43243 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackMetadata metadata) {
        audio.removeDialog(3);
        Audio43243.access$4400(audio);
        audio.trackInfoTitle = item.c();
        // A null result still shows the dialog, with blank artist, album and year.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoYear = metadata.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        // Cleared so stream text from an earlier lookup is not shown.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio43243.access$4800(audio);
        audio.showingTrackInfo = true;
        Audio43243.access$5100(audio);
        audio.showDialog(2);
        Analytics.logEvent("Audio", "Show Track Info", "MediaMetadata");
    }

    final Audio43243 audio;

    final AudioItem item;
}
