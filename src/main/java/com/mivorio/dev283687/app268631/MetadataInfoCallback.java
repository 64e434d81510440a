/*
 * Builds the track-info dialog from loaded metadata. The title comes from the item, artist, album
 * and year come from the metadata, the status text is left empty and the URL becomes the
 * description. The progress dialog is then swapped for the info dialog.
 */
package com.mivorio.dev283687.app268631;

final class MetadataInfoCallback implements TrackMetadataCallback {
    final Audio29115 player;
    final AudioItem item;

    MetadataInfoCallback(Audio29115 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    public final void onMetadataLoaded(TrackMetadata metadata) {

        this.player.removeDialog(Audio29115.DIALOG_GETTING_TRACK_INFO);
        Audio29115.clearTrackInfoLoader(this.player);
        this.player.trackInfoTitle = this.item.getTitle();
        // A null metadata result blanks artist, album and year instead of keeping values from a
        // previous lookup.
        if(metadata != null){
        	this.player.trackInfoArtist = metadata.getArtist();
        	this.player.trackInfoAlbum = metadata.getAlbum();
        	this.player.trackInfoYear = metadata.getYear();	        
        }else
        {
        	this.player.trackInfoArtist = "";
        	this.player.trackInfoAlbum = "";
        	this.player.trackInfoYear = "";
        }

        // On this path the status text is always blank.
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.getUrl();
        Audio29115.clearTrackInfoItem(this.player);
        this.player.showingTrackInfo = true;
        Audio29115.resetTrackInfoScroll(this.player);
        this.player.showDialog(Audio29115.DIALOG_TRACK_INFO);

        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
