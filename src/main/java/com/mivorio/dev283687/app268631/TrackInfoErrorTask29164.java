/*
 * For Audio29164, swaps the loading dialog for the track-info dialog after clearing the loader and
 * scroll state, filling title and description from the item and blanking the other fields.
 */
package com.mivorio.dev283687.app268631;

/**
 * Shows the track info dialog with only title and description when the metadata read failed.
 */
final class TrackInfoErrorTask29164 implements Runnable
{
	final Audio29164 activity;
	final AudioItem item;

	TrackInfoErrorTask29164(Audio29164 activity, AudioItem item)
	{
        this.activity = activity;
        this.item = item;
	}

	@Override
	public final void run()
    {
        this.activity.removeDialog(Audio29164.DIALOG_GETTING_TRACK_INFO);
        Audio29164.clearTrackInfoLoader(this.activity);
        // The scroll reset precedes the field updates, and both precede showDialog.
        Audio29164.resetTrackInfoScroll(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio29164.clearTrackInfoItem(this.activity);
        // The flag is raised before the dialog is shown.
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(Audio29164.DIALOG_TRACK_INFO);
        // This label marks the error path, apart from the MediaMetadata label of the success path.
        Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
