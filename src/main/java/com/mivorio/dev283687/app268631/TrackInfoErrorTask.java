package com.mivorio.dev283687.app268631;

/**
 * Shows the track info dialog with only title and genre when the metadata read failed.
 */
final class TrackInfoErrorTask implements Runnable
{
	final Audio29116 activity;
	final AudioItem item;

	TrackInfoErrorTask(Audio29116 activity, AudioItem item)
	{
        this.activity = activity;
        this.item = item;
	}

	@Override
	public final void run()
    {
        // The loading dialog is closed first so it never stays over the info dialog.
        this.activity.removeDialog(3);
        Audio29116.clearTrackInfo(this.activity);
        Audio29116.resetTrackInfo(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoGenre = this.item.getDescription();
        Audio29116.prepareTrackInfo(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
