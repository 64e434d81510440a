/*
 * Receives loaded metadata for an item and shows the track-info dialog with title and description.
 * Artist, album and genre come from the metadata, or are blank when it is null, and the stream
 * status is cleared.
 */
package com.mivorio.dev283687.app268631;

final class TrackMetadataListener implements TrackMetadataCallback {
	final Audio43169 activity;
	final AudioItem item;

	TrackMetadataListener(Audio43169 activity,
			AudioItem aItem) {
		this.activity = activity;
		item = aItem;
	}

	@Override
	public final void onMetadataLoaded(TrackMetadata metadata) {
		activity.removeDialog(Audio43169.DIALOG_GETTING_TRACK_INFO);
		Audio43169.clearTrackInfoTask(activity);
		activity.trackTitle = item.getTitle();
		// Null metadata leaves blank strings, not nulls, in the artist, album and genre fields.
		if (metadata != null) {
			activity.trackArtist = metadata.getArtist();
			activity.trackAlbum = metadata.getAlbum();
			activity.trackGenre = metadata.getGenre();
		} else {
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackGenre = "";
		}
		activity.streamStatus = "";
		activity.trackDescription = item.getDescription();
		Audio43169.clearPendingTrack(activity);
		activity.trackInfoShown = true;
		// The scroll is reset before the dialog opens, so it starts at the top.
		Audio43169.resetTrackInfoScroll(activity);
		activity.showDialog(Audio43169.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
	}
}
