/*
 * Turns a stream metadata result into the text fields of the owning activity and opens its track
 * info dialog. onMetadataReceived dismisses the progress dialog and builds the title and a
 * multi-line status block. It then clears the fields that stream results do not supply, shows the
 * dialog and records an analytics event.
 */
package com.mivorio.dev283687.app268631;

/**
 * Callback interface to signal that the stream metadata has been retrieved
 * and that we can show the Track Info dialog.
 * 
 */
final class TrackInfoCallback implements StreamStatusListener {
	/** A strong reference to the owning activity. */
	final Audio29031 activity;
	/** The item to display the track info for. */
	final AudioItem item;
	
	TrackInfoCallback(Audio29031 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadataReceived(StreamInfo streamInfo) {
		activity.removeDialog(Audio29031.DIALOG_GETTING_TRACK_INFO);
        activity.clearTrackInfoLoader();
        // A null or empty result still opens the dialog, with the item title alone and a blank
        // status.
        if (streamInfo == null || streamInfo == StreamInfo.empty()) {
        	activity.infoTitle = item.getTitle();
	        activity.infoStatus = "";
        } else {
        	String line_separator = System.getProperty("line.separator");
			// The stream title is appended only when it is non-empty, giving the item title, two
			// line separators and then the stream title.
			if (streamInfo.getStreamTitle().length() > 0) {
				activity.infoTitle = item.getTitle() + line_separator + line_separator + streamInfo.getStreamTitle();
	        } else {
	        	activity.infoTitle = item.getTitle();
	        }
	        StringBuilder sb = new StringBuilder();
	        // Any non-zero status counts as online.
	        String onlineStatusText = (streamInfo.getStatus() != 0) ? 
		        activity.getString(R.string.metadata_status_online) :
		        activity.getString(R.string.metadata_status_offline);
	        sb.append(onlineStatusText).append(line_separator);
	        String listenersCurrentText = activity.getString(R.string.metadata_current_listeners, streamInfo.getCurrentListeners(), streamInfo.getUniqueListeners());
	        sb.append(listenersCurrentText).append(line_separator);
	        String listenersPeakText = activity.getString(R.string.metadata_peak_listeners, streamInfo.getPeakListeners());
	        sb.append(listenersPeakText).append(line_separator);
	        String listenersMaxText = activity.getString(R.string.metadata_max_listeners, streamInfo.getMaxListeners());
	        sb.append(listenersMaxText).append(line_separator);
	        String bitrateText = activity.getString(R.string.metadata_bitrate, streamInfo.getBitrate());
	        // The bitrate line has no trailing separator, so the status text ends without an empty
	        // line.
	        sb.append(bitrateText);
	        activity.infoStatus = sb.toString();
        }
        // Album, artist and genre are cleared on both paths.
        activity.infoAlbum = "";
        activity.infoArtist = "";
        activity.infoGenre = "";
        activity.infoDescription = item.getDescription();
		activity.clearTrackInfoItem();
		activity.trackInfoShown = true;
		activity.resetTrackInfoScroll();
		activity.showDialog(Audio29031.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
	}

}
