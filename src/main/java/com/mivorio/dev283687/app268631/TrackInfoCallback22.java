package com.mivorio.dev283687.app268631;

/**
 * Fills the track info fields from media metadata and shows the info dialog in place of the
 * loading dialog.
 */
final class TrackInfoCallback22 implements TrackMetadataCallback
{
	final Audio29164 activity;
	final AudioItem item;

	TrackInfoCallback22(Audio29164 activity, AudioItem item)
	{
        this.activity = activity;
        this.item = item;
	}

	@Override
	public final void onMetadataLoaded(TrackMetadata metadata)
    {
        // Dialog 3 is the loading dialog and dialog 2 is the track info dialog.
        this.activity.removeDialog(3);
        Audio29164.clearTrackInfo(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // Null metadata leaves artist, album and year blank instead of null.
        if (metadata != null)
        {
            this.activity.trackInfoArtist = metadata.getArtist();
            this.activity.trackInfoAlbum = metadata.getAlbum();
            this.activity.trackInfoYear = metadata.getYear();
        }
        else
        {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }

        // Only stream results fill this field; file metadata always clears it.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoGenre = this.item.getDescription();
        Audio29164.prepareTrackInfo(this.activity);
        this.activity.showingTrackInfo = true;
        Audio29164.resetTrackInfo(this.activity);
        this.activity.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
    }
}
