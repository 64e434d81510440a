package com.mivorio.dev283687.app268631;

/** Shows Audio29031's track info dialog with title and description only when the file could not be opened. */
final class ErrorInfoRunnable29031 implements Runnable {
	final Audio29031 activity;
	final AudioItem item;

	ErrorInfoRunnable29031(Audio29031 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	public final void run() {
		activity.removeDialog(3);
		activity.hideProgress();
		activity.prepareTrackInfo();
		activity.infoTitle = item.getTitle();
		activity.infoArtist = activity.infoAlbum = activity.infoGenre = activity.infoStatus = "";
		activity.infoDescription = item.getDescription();
		activity.updateMetadataViews();
		activity.trackInfoShown = true;
		activity.showDialog(2);
		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
