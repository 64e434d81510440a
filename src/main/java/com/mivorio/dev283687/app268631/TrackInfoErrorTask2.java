package com.mivorio.dev283687.app268631;

/**
 * Shows the track info dialog with only title and genre when the metadata read failed.
 */
final class TrackInfoErrorTask2 implements Runnable
{
	final Audio29164 activity;
	final AudioItem item;

	TrackInfoErrorTask2(Audio29164 activity, AudioItem item)
	{
        this.activity = activity;
        this.item = item;
	}

	@Override
	public final void run()
    {
        // The loading dialog is closed first so it never stays over the info dialog.
        this.activity.removeDialog(3);
        Audio29164.clearTrackInfo(this.activity);
        Audio29164.resetTrackInfo(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoGenre = this.item.getDescription();
        Audio29164.prepareTrackInfo(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
