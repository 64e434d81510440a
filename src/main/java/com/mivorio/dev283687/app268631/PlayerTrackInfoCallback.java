/*
 * Shows stream status for a track in the Audio29115 track-info dialog. It removes the progress
 * dialog and composes the title and a status block from the received data. Artist, album and year
 * are blanked, the description is set to the URL, and the info dialog is then opened.
 */
package com.mivorio.dev283687.app268631;

final class PlayerTrackInfoCallback implements StreamStatusListener {
    final Audio29115 player;
    final AudioItem info;

    PlayerTrackInfoCallback(Audio29115 player, AudioItem info) {
        this.player = player;
        this.info = info;
    }

    public final void onMetadataReceived(StreamInfo streamInfo) {
        this.player.removeDialog(Audio29115.DIALOG_GETTING_TRACK_INFO);
        Audio29115.clearTrackInfoLoader(this.player);
        // No data means a null result or the identical StreamInfo.empty() instance; in that case
        // only the item title appears, with empty status text.
        if(streamInfo == null || streamInfo == StreamInfo.empty()){
        	this.player.trackInfoTitle = info.getTitle();
        	this.player.trackInfoShoutcast="";
        }else
        {
        	String newLine =  System.getProperty("line.separator"); 
        	// With a song title, the title reads item title, blank line, song title; otherwise it
        	// is the item title alone.
        	if(streamInfo.getSongTitle().length() > 0)
            	this.player.trackInfoTitle = info.getTitle() + newLine + newLine + streamInfo.getSongTitle();
        	else
            	this.player.trackInfoTitle = info.getTitle();
        	
            // The status line is online for any non-zero status and offline for zero. It is
            // followed by lines for current and unique listeners, peak listeners, max listeners
            // and bitrate, separated by the platform line separator.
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
        Audio29115.clearTrackInfoItem(this.player);
        this.player.showingTrackInfo = true;
        Audio29115.resetTrackInfoScroll(this.player);
        this.player.showDialog(Audio29115.DIALOG_TRACK_INFO);

        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
