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
		// Closes the progress dialog and drops the loader before the fields are filled and the
		// info dialog is shown.
		activity.removeDialog(Audio29031.DIALOG_GETTING_TRACK_INFO);
		activity.clearTrackInfoLoader();
		activity.resetTrackInfoScroll();
		activity.infoTitle = item.getTitle();
		// Tags are blanked so values from an earlier track do not linger in the dialog.
		activity.infoArtist = activity.infoAlbum = activity.infoGenre = activity.infoStatus = "";
		activity.infoDescription = item.getDescription();
		activity.clearTrackInfoItem();
		activity.trackInfoShown = true;
		activity.showDialog(Audio29031.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
