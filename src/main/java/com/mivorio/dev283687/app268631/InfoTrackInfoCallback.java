/*
 * Turns stream status for a track into the Audio29116 track-info dialog. It removes the progress
 * dialog and builds the title and a multi-line status text. The remaining fields are filled with
 * blanks and the URL, and then the dialog is shown.
 */
package com.mivorio.dev283687.app268631;

final class InfoTrackInfoCallback implements StreamStatusListener {
    final Audio29116 player;
    final AudioItem info;

    InfoTrackInfoCallback(Audio29116 player, AudioItem info) {
        this.player = player;
        this.info = info;
    }

    public final void onMetadataReceived(StreamInfo streamInfo) {
        this.player.removeDialog(Audio29116.DIALOG_GETTING_TRACK_INFO);
        Audio29116.clearTrackInfoLoader(this.player);

        // A null result, or the shared empty instance compared by identity, counts as no data:
        // only the item title is shown, and the status text is empty.
        if(streamInfo == null || streamInfo == StreamInfo.empty()){
        	this.player.trackInfoTitle = info.getTitle();
        	this.player.trackInfoShoutcast="";
        }else
        {
        	String newLine =  System.getProperty("line.separator"); 
        	// A non-empty song title is appended after a blank line, giving the item title, an
        	// empty line, and then the song.
        	if(streamInfo.getSongTitle().length() > 0)
            	this.player.trackInfoTitle = info.getTitle() + newLine + newLine + streamInfo.getSongTitle();
        	else
            	this.player.trackInfoTitle = info.getTitle();
        	
            // A non-zero status selects the online string. The lines are status, current and
            // unique listeners, peak listeners, max listeners and bitrate, joined with the
            // platform line separator.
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
        Audio29116.clearTrackInfoItem(this.player);
        this.player.showingTrackInfo = true;
        Audio29116.resetTrackInfoScroll(this.player);
        this.player.showDialog(Audio29116.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
