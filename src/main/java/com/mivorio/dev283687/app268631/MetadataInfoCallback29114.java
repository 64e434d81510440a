/*
 * Once a track's tags arrive, fills Audio29114's track info fields and opens the info dialog: the
 * title comes from the item, artist, album and year from the tags, and the description field holds
 * the item's url.
 */
package com.mivorio.dev283687.app268631;

/** Shows the tags of an Audio29114 track (copy of MetadataInfoCallback). */
final class MetadataInfoCallback29114 implements TrackMetadataCallback {
    final Audio29114 player;
    final AudioItem item;
    MetadataInfoCallback29114(Audio29114 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }
    public final void onMetadataLoaded(TrackMetadata metadata) {
        this.player.removeDialog(Audio29114.DIALOG_GETTING_TRACK_INFO);
        Audio29114.clearTrackInfoLoader(this.player);
        this.player.trackInfoTitle = this.item.getTitle();
        // With no metadata the three tag fields are set to empty strings.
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
        // The stream status field is cleared so status text written by the stream status callback
        // for an earlier track does not carry over into this file's dialog.
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.getUrl();
        Audio29114.clearTrackInfoItem(this.player);
        this.player.showingTrackInfo = true;
        Audio29114.resetTrackInfoScroll(this.player);
        this.player.showDialog(Audio29114.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
