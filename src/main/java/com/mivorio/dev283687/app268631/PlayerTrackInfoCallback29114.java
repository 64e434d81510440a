/*
 * Builds Audio29114's track info from a stream's status reply. It closes the loading dialog and
 * puts the song title under the station title. It writes an online or offline line with listener
 * counts and bitrate into the status field, clears the tag fields and opens the info dialog.
 */
package com.mivorio.dev283687.app268631;

/** Shows the stream status of an Audio29114 track (copy of PlayerTrackInfoCallback). */
final class PlayerTrackInfoCallback29114 implements StreamStatusListener {
    final Audio29114 player;
    final AudioItem info;
    PlayerTrackInfoCallback29114(Audio29114 player, AudioItem info) {
        this.player = player;
        this.info = info;
    }
    public final void onMetadataReceived(StreamInfo streamInfo) {
        this.player.removeDialog(Audio29114.DIALOG_GETTING_TRACK_INFO);
        Audio29114.clearTrackInfoLoader(this.player);
        // The empty StreamInfo is matched by identity, so only that shared instance or null counts
        // as no data; the title is then the item's alone.
        if(streamInfo == null || streamInfo == StreamInfo.empty()){
        	this.player.trackInfoTitle = info.getTitle();
        	this.player.trackInfoShoutcast="";
        }else
        {
        	String newLine =  System.getProperty("line.separator");
        	// For item title "Radio" and song "Live" the title becomes "Radio", a blank line, then
        	// "Live"; an empty song title leaves just "Radio".
        	if(streamInfo.getSongTitle().length() > 0)
            	this.player.trackInfoTitle = info.getTitle() + newLine + newLine + streamInfo.getSongTitle();
        	else
            	this.player.trackInfoTitle = info.getTitle();
            // Any nonzero status reads as online; the four lines after it are filled from the
            // listener counts and bitrate through format strings, joined by the platform line
            // separator.
            this.player.trackInfoShoutcast =
            		(streamInfo.getStatus() != 0 ? this.player.getString(R.string.metadata_status_online) : this.player.getString(R.string.metadata_status_offline))
                    + newLine + this.player.getString(R.string.metadata_current_listeners, streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners())
                    + newLine + this.player.getString(R.string.metadata_peak_listeners, streamInfo.getPeakListeners())
                    + newLine + this.player.getString(R.string.metadata_max_listeners, streamInfo.getMaxListeners())
                    + newLine + this.player.getString(R.string.metadata_bitrate, streamInfo.getBitrate())
                    ;
        }
        this.player.trackInfoArtist = "";
        this.player.trackInfoAlbum = "";
        this.player.trackInfoYear = "";
        this.player.trackInfoDescription = info.getUrl();
        Audio29114.clearTrackInfoItem(this.player);
        this.player.showingTrackInfo = true;
        Audio29114.resetTrackInfoScroll(this.player);
        this.player.showDialog(Audio29114.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
