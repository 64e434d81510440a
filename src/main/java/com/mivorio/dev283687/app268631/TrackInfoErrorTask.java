/*
 * Replaces the loading dialog with the track-info dialog: the loader and scroll are reset, the
 * fields are filled from the item alone with the rest blank, and showingTrackInfo is set before
 * showDialog.
 */
package com.mivorio.dev283687.app268631;

/**
 * Shows the track info dialog with only title and description when the metadata read failed.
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
        this.activity.removeDialog(Audio29116.DIALOG_GETTING_TRACK_INFO);
        Audio29116.clearTrackInfoLoader(this.activity);
        // Scroll is reset before the fields are filled; all of it happens before showDialog.
        Audio29116.resetTrackInfoScroll(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio29116.clearTrackInfoItem(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(Audio29116.DIALOG_TRACK_INFO);
        // The label tells this error path apart from the metadata path in analytics.
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
