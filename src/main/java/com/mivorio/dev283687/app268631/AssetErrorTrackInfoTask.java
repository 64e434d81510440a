package com.mivorio.dev283687.app268631;

/**
 * Shows the track-info dialog with the title and details only, when the asset could not be read.
 */
final class AssetErrorTrackInfoTask
	implements Runnable
{
	final Audio43172 activity;
	final AudioItem track;
	
	AssetErrorTrackInfoTask(Audio43172 activity, AudioItem track)
	{
		this.activity = activity;
		this.track = track;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(Audio43172.DIALOG_GETTING_TRACK_INFO);
		Audio43172.clearTrackInfoTask(activity);
		// Resets the info scroll before the fields are set here, which is the reverse of the order
		// in the metadata callbacks.
		Audio43172.resetTrackInfoScroll(activity);
		activity.trackInfoTitle = track.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = track.getDetails();
		Audio43172.clearTrackInfoItem(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(Audio43172.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
