/*
 * Handles live-stream status for Audio41576 and shows its info dialog. The progress dialog and
 * info task are cleared first. StreamInfo then supplies the song title and listener stats, artist,
 * album and genre are blanked, and the description comes from the item.
 */
package com.mivorio.dev283687.app268631;

final class ShowTrackInfoCallback41576 implements StreamStatusListener
{
    final Audio41576 audio;
    final AudioItem item;
        
    ShowTrackInfoCallback41576(Audio41576 audio, AudioItem item)
    {        
    this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onMetadataReceived(StreamInfo info) {
        
        audio.removeDialog(Audio41576.DIALOG_GETTING_TRACK_INFO);
        Audio41576.clearTrackInfoTask(audio);

        // A null result or the very StreamInfo.empty() instance, tested by identity, leaves only
        // the item title and empty stats.
        if (info != null && info != StreamInfo.empty())
        {
            // The separator comes from the platform; a non-empty song title goes after the item
            // title with one empty line between them.
            String nl = System.getProperty("line.separator");
            
            if (info.getSongTitle().length() > 0)
                audio.trackInfoTitle = item.getTitle() + nl + nl + info.getSongTitle();
            else
                audio.trackInfoTitle = item.getTitle();
            
            // Status 0 reads offline and any other value online; the four lines after it give
            // current with unique listeners, peak, max and bitrate.
            audio.trackInfoStreamStats =
                (info.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline)) + nl +
                audio.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners()) + nl +
                audio.getString(R.string.metadata_peak_listeners, info.getPeakListeners()) + nl +
                audio.getString(R.string.metadata_max_listeners, info.getMaxListeners()) + nl +
                audio.getString(R.string.metadata_bitrate, info.getBitrate());
        }
        else
        {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoStreamStats = "";
        }
        
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoDescription = item.getDescription();
        
        Audio41576.clearPendingTrack(audio);
        audio.trackInfoVisible = true;
        Audio41576.resetTrackInfoScroll(audio);
        
        audio.showDialog(Audio41576.DIALOG_TRACK_INFO);
        
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
