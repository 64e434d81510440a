package com.mivorio.dev283687.app268631;

// Referenced classes of package com.mivorio.dev283687.app268631:
//            Audio43241, AudioItem, Analytics

final class TrackInfoErrorTask3 implements Runnable {

    /**
     * Fallback run when metadata cannot be read; shows the info dialog with only title and genre.
     */
    TrackInfoErrorTask3(Audio43241 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio43241.access$4400(audio);
        Audio43241.access$5100(audio);
        audio.trackInfoTitle = item.c();
        // These fields are blanked so values from an earlier track are not shown.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoGenre = item.getDescription();
        Audio43241.access$4800(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Analytics.b("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final Audio43241 audio;

    final AudioItem item;
}
