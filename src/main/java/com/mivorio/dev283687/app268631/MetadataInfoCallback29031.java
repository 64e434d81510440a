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
		activity.removeDialog(3);
		activity.hideProgress();
		activity.infoTitle = item.getTitle();
		activity.infoArtist = metadata != null ? metadata.getArtist() : "";
		activity.infoAlbum = metadata != null ? metadata.getAlbum() : "";
		activity.infoGenre = metadata != null ? metadata.getGenre() : "";
		activity.infoStatus = "";
		activity.infoDescription = item.getDescription();
		activity.updateMetadataViews();
		activity.trackInfoShown = true;
		activity.prepareTrackInfo();
		activity.showDialog(2);
		Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
	}
}
