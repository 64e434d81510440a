/*
 * Closes the waiting dialog, clears the task and resets the scroll before filling any field. It
 * then blanks artist, album, year and stream details, and takes the title and description from the
 * item. Finally it shows the dialog and logs an error-labelled event.
 */
package com.mivorio.dev283687.app268631;

final class TrackInfoErrorTask43243 implements Runnable {

    /**
     * Fallback when metadata cannot be read; shows only title and description.
     */
    TrackInfoErrorTask43243(Audio43243 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio43243.DIALOG_GETTING_TRACK_INFO);
        Audio43243.clearTrackInfoTask(audio);
        Audio43243.resetTrackInfoScroll(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio43243.clearPendingTrack(audio);
        // The flag is set before showDialog, so the OK and cancel listeners can clear it.
        audio.showingTrackInfo = true;
        audio.showDialog(Audio43243.DIALOG_TRACK_INFO);
        Analytics.logEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final Audio43243 audio;

    final AudioItem item;
}
