/*
 * Shows the track info dialog for an Audio29114 item that could not be opened. It first takes down
 * the progress dialog and the pending loader, then fills only the title and the item's URL.
 */
package com.mivorio.dev283687.app268631;

/** Shows title and source of an Audio29114 asset that could not be opened (copy of ErrorInfoRunnable). */
final class ErrorInfoRunnable29114 implements Runnable {
    final Audio29114 player;
    final AudioItem item;
    ErrorInfoRunnable29114(Audio29114 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }
    public final void run() {
        // Removing the "getting info" dialog first keeps it from staying over the info dialog.
        this.player.removeDialog(Audio29114.DIALOG_GETTING_TRACK_INFO);
        Audio29114.clearTrackInfoLoader(this.player);
        Audio29114.resetTrackInfoScroll(this.player);
        this.player.trackInfoTitle = this.item.getTitle();
        this.player.trackInfoArtist = "";
        this.player.trackInfoAlbum = "";
        this.player.trackInfoYear = "";
        this.player.trackInfoShoutcast = "";
        // The URL stands in the description slot, so the dialog shows where the item came from.
        this.player.trackInfoDescription = this.item.getUrl();
        Audio29114.clearTrackInfoItem(this.player);
        // This is raised before showDialog, so the flag is already set while the dialog is shown.
        this.player.showingTrackInfo = true;
        this.player.showDialog(Audio29114.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
