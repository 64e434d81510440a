/*
 * Closes the waiting dialog, clears the task and resets the scroll before filling any field. It
 * then blanks artist, album, year and stream details, and takes the title and description from the
 * item. Finally it shows the track info dialog and logs an event labelled as an error.
 */
package com.mivorio.dev283687.app268631;

final class TrackInfoErrorTask43241 implements Runnable {

    /**
     * Fallback when metadata cannot be read; shows the info dialog with only title and description.
     */
    TrackInfoErrorTask43241(Audio43241 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio43241.DIALOG_GETTING_TRACK_INFO);
        Audio43241.clearTrackInfoTask(audio);
        Audio43241.resetTrackInfoScroll(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio43241.clearPendingTrack(audio);
        // The flag is set before showDialog, so the OK and cancel listeners can clear it.
        audio.showingTrackInfo = true;
        audio.showDialog(Audio43241.DIALOG_TRACK_INFO);
        Analytics.logEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final Audio43241 audio;

    final AudioItem item;
}
