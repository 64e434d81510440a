package com.mivorio.dev283687.app268631;

/**
 * Shows the track-info dialog with the item fields alone, for when reading the asset fails.
 */
final class AssetErrorInfoRunnable implements Runnable {
	final Audio43169 activity;
	final AudioItem item;

	AssetErrorInfoRunnable(Audio43169 activity, AudioItem aItem) {
		this.activity = activity;
		item = aItem;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio43169.clearTrackInfoTask(activity);
		// Unlike the metadata path, resetTrackInfoScroll runs here before the fields are set.
		Audio43169.resetTrackInfoScroll(activity);
		activity.trackTitle = item.getTitle();
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.streamStatus = "";
		activity.trackDescription = item.getDescription();
		Audio43169.clearPendingTrack(activity);
		activity.trackInfoShown = true;
		activity.showDialog(2);
		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
