/*
 * Fills the track info fields from loaded media metadata and shows the info dialog. It closes the
 * progress dialog, drops the info task, takes artist, album and genre from the metadata, keeps the
 * item's own title and description, empties the stream stats, resets the scroll and logs the
 * event.
 */
package com.mivorio.dev283687.app268631;

final class MediaMetadataCallback implements TrackMetadataCallback
{
    final Audio39049 audio;
    final AudioItem item;
        
    MediaMetadataCallback(Audio39049 audio, AudioItem item)
    {        
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onMetadataLoaded(TrackMetadata metadata) {
        
        audio.removeDialog(Audio39049.DIALOG_GETTING_TRACK_INFO);
        Audio39049.clearTrackInfoTask(audio);
            
        audio.trackInfoTitle = item.getTitle();
        
        // A null result still shows the dialog, with artist, album and genre blank.
        if (metadata != null)
        {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoGenre = metadata.getGenre();
        }
        else
        {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoGenre = "";
        }
        
        audio.trackInfoStreamStats = "";
        audio.trackInfoDescription = item.getDescription();

        Audio39049.clearPendingTrack(audio);
        audio.trackInfoVisible = true;
        Audio39049.resetTrackInfoScroll(audio);
        
        audio.showDialog(Audio39049.DIALOG_TRACK_INFO);
        
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
