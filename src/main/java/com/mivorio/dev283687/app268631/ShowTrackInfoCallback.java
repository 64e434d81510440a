/*
 * Shows the info dialog for a live stream once its status arrives. It closes the progress dialog,
 * drops the info task, builds the title and a stats block from StreamInfo, and blanks artist,
 * album and genre.
 */
package com.mivorio.dev283687.app268631;

final class ShowTrackInfoCallback implements StreamStatusListener
{
    final Audio39049 audio;
    final AudioItem item;
        
    ShowTrackInfoCallback(Audio39049 audio, AudioItem item)
    {        
    this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onMetadataReceived(StreamInfo info) {
        
        audio.removeDialog(Audio39049.DIALOG_GETTING_TRACK_INFO);
        Audio39049.clearTrackInfoTask(audio);

        // StreamInfo.empty() is compared by reference, so only that exact instance or null falls
        // to the plain title with empty stats.
        if (info != null && info != StreamInfo.empty())
        {
            // Lines use the platform separator; a song title is added after one blank line, giving
            // item title, empty line, song title.
            String nl = System.getProperty("line.separator");
            
            if (info.getSongTitle().length() > 0)
                audio.trackInfoTitle = item.getTitle() + nl + nl + info.getSongTitle();
            else
                audio.trackInfoTitle = item.getTitle();
            
            // Five lines: online when status is non-zero and offline for 0, then current and
            // unique listeners, peak, max and bitrate, each taken from a string resource.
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
        
        Audio39049.clearPendingTrack(audio);
        audio.trackInfoVisible = true;
        Audio39049.resetTrackInfoScroll(audio);
        
        audio.showDialog(Audio39049.DIALOG_TRACK_INFO);
        
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
