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
		activity.removeDialog(3);
		Audio43172.hideProgressAction(activity);
		// Clears the track info before the fields are set here, which is the reverse of the order
		// in the metadata callbacks.
		Audio43172.clearTrackInfo(activity);
		activity.trackInfoTitle = track.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoExtra = track.getDetails();
		Audio43172.applyTrackInfo(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
