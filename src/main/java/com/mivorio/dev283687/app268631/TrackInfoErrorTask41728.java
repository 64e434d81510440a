/*
 * Shows the track-info dialog in the error case with only what the item provides. It removes the
 * progress dialog, clears the task and resets the scroll, then fills the title and details from
 * the item and leaves the other fields empty. Finally it marks the dialog visible, shows it and
 * logs an analytics event.
 */
package com.mivorio.dev283687.app268631;

final class TrackInfoErrorTask41728 implements Runnable {
    final Audio41728 audio;
    final AudioItem item;

    TrackInfoErrorTask41728(final Audio41728 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(Audio41728.DIALOG_GETTING_TRACK_INFO);
        Audio41728.clearTrackInfoTask(audio);

        Audio41728.resetTrackInfoScroll(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoStats = "";
        audio.trackInfoDetails = item.getDetails();

        Audio41728.clearPendingTrack(audio);
        audio.trackInfoVisible = true;
        audio.showDialog(Audio41728.DIALOG_TRACK_INFO);

        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
