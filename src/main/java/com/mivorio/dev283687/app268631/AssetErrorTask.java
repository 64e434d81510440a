/*
 * Shows the track info dialog with only the item's title and description when its file descriptor
 * could not be opened. It closes the progress dialog, drops the info task and blanks artist,
 * album, genre and stream stats so that no earlier track's values remain.
 */
package com.mivorio.dev283687.app268631;

final class AssetErrorTask implements Runnable
{
    final Audio39049 audio;
    final AudioItem item;
    
    AssetErrorTask(Audio39049 audio, AudioItem item)
    {        
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void run() {
        
        audio.removeDialog(Audio39049.DIALOG_GETTING_TRACK_INFO);
        Audio39049.clearTrackInfoTask(audio);
        
        Audio39049.resetTrackInfoScroll(audio);
        
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoStreamStats = "";
        audio.trackInfoDescription = item.getDescription();

        Audio39049.clearPendingTrack(audio);
        // Set just before showDialog; the dialog's click and cancel listeners set it back to
        // false.
        audio.trackInfoVisible = true;
        
        audio.showDialog(Audio39049.DIALOG_TRACK_INFO);
        
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
