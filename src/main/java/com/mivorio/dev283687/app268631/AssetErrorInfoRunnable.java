/*
 * Runs when track details can't be read from an asset file descriptor, and shows the track-info
 * dialog using only the item's title and description. It closes the "getting info" dialog, clears
 * the pending task, sets blank artist, album, genre and stream status, and logs an analytics
 * event.
 */
package com.mivorio.dev283687.app268631;

final class AssetErrorInfoRunnable implements Runnable {
	final Audio43169 activity;
	final AudioItem item;

	AssetErrorInfoRunnable(Audio43169 activity, AudioItem aItem) {
		this.activity = activity;
		item = aItem;
	}

	@Override
	public final void run() {
		activity.removeDialog(Audio43169.DIALOG_GETTING_TRACK_INFO);
		Audio43169.clearTrackInfoTask(activity);
		// Unlike the metadata path, resetTrackInfoScroll runs here before the fields are set.
		Audio43169.resetTrackInfoScroll(activity);
		activity.trackTitle = item.getTitle();
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.streamStatus = "";
		activity.trackDescription = item.getDescription();
		// The pending track is cleared before trackInfoShown is set and the dialog opens, the same
		// order the metadata listeners use.
		Audio43169.clearPendingTrack(activity);
		activity.trackInfoShown = true;
		activity.showDialog(Audio43169.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
