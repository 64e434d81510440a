/*
 * Receives stream metadata for an item and fills the activity's track-info fields from it, then
 * shows the track-info dialog. A present stream title is appended to the item title, and a status
 * block lists server status, listener counts and bitrate. Missing or empty info falls back to the
 * item title with no status.
 */
package com.mivorio.dev283687.app268631;

final class StreamInfoListener implements StreamStatusListener {
	final Audio43169 activity;
	final AudioItem item;

	StreamInfoListener(Audio43169 activity, AudioItem aItem) {
		this.activity = activity;
		item = aItem;
	}

	@Override
	public final void onMetadataReceived(StreamInfo streamInfo) {
		activity.removeDialog(Audio43169.DIALOG_GETTING_TRACK_INFO);
		Audio43169.clearTrackInfoTask(activity);
		// The empty StreamInfo is compared by identity, so only that exact instance counts as
		// empty.
		if (streamInfo != null && streamInfo != StreamInfo.empty()) {
			final String newline = System.getProperty("line.separator");
			if (streamInfo.getStreamTitle().length() > 0) {
				// Example: item title "Radio" and stream title "Song" give "Radio", a blank line,
				// then "Song".
				activity.trackTitle = item.getTitle() + newline + newline + streamInfo.getStreamTitle();
			} else {
				activity.trackTitle = item.getTitle();
			}
			// Any nonzero server status counts as online; only 0 shows offline.
			String serverStatus = streamInfo.getServerStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline);
			// Builds five lines joined by the system line separator: status, current and unique
			// listeners, peak, max and bitrate.
			StringBuffer originalTrackInfo = new StringBuffer();
			originalTrackInfo
					.append(serverStatus)
					.append(newline)
					.append(activity.getString(R.string.metadata_current_listeners, Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners())))
					.append(newline)
					.append(activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(streamInfo.getPeakListeners())))
					.append(newline)
					.append(activity.getString(R.string.metadata_max_listeners, Integer.valueOf(streamInfo.getMaxListeners())))
					.append(newline)
					.append(activity.getString(R.string.metadata_bitrate, Integer.valueOf(streamInfo.getBitrate())));
			activity.streamStatus = originalTrackInfo.toString();

		} else {
			activity.trackTitle = item.getTitle();
			activity.streamStatus = "";
		}
		// Stream info has no artist, album or genre, so these are cleared in both branches.
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.trackDescription = item.getDescription();
		Audio43169.clearPendingTrack(activity);
		activity.trackInfoShown = true;
		Audio43169.resetTrackInfoScroll(activity);
		activity.showDialog(Audio43169.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
	}
}
