/*
 * Once a track's tags are loaded, closes the loading dialog, copies the item's title and
 * description and the tags' artist, album and genre into Audio29031's info fields, then opens the
 * track info dialog.
 */
package com.mivorio.dev283687.app268631;

/** Fills Audio29031's track info dialog from a file's tags (title and description from the item). */
final class MetadataInfoCallback29031 implements TrackMetadataCallback {
	final Audio29031 activity;
	final AudioItem item;

	MetadataInfoCallback29031(Audio29031 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	public final void onMetadataLoaded(TrackMetadata metadata) {
		activity.removeDialog(Audio29031.DIALOG_GETTING_TRACK_INFO);
		activity.clearTrackInfoLoader();
		activity.infoTitle = item.getTitle();
		// Null metadata leaves artist, album and genre as empty strings rather than null; title
		// and description still come from the item.
		activity.infoArtist = metadata != null ? metadata.getArtist() : "";
		activity.infoAlbum = metadata != null ? metadata.getAlbum() : "";
		activity.infoGenre = metadata != null ? metadata.getGenre() : "";
		activity.infoStatus = "";
		activity.infoDescription = item.getDescription();
		activity.clearTrackInfoItem();
		activity.trackInfoShown = true;
		activity.resetTrackInfoScroll();
		activity.showDialog(Audio29031.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
	}
}
