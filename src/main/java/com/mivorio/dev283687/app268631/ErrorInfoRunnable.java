/*
 * Fills the player's track-info fields with fallback values when track details could not be read.
 * The title comes from the item, the URL becomes the description, and artist, album, year and
 * status text are blanked. The progress dialog is then replaced by the track-info dialog.
 */
package com.mivorio.dev283687.app268631;

final class ErrorInfoRunnable implements Runnable {
    final Audio29115 player;
    final AudioItem item;

    ErrorInfoRunnable(Audio29115 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    public final void run() {
        this.player.removeDialog(Audio29115.DIALOG_GETTING_TRACK_INFO);
        Audio29115.clearTrackInfoLoader(this.player);
        Audio29115.resetTrackInfoScroll(this.player);
        this.player.trackInfoTitle = this.item.getTitle();
        // The fields are overwritten with empty strings so nothing from an earlier lookup is left
        // in them.
        this.player.trackInfoArtist = "";
        this.player.trackInfoAlbum = "";
        this.player.trackInfoYear = "";
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.getUrl();
        Audio29115.clearTrackInfoItem(this.player);
        this.player.showingTrackInfo = true;
        this.player.showDialog(Audio29115.DIALOG_TRACK_INFO);

        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
