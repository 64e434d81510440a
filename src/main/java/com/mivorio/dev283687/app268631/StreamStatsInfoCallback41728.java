/*
 * Receives stream statistics for an item, fills the Audio41728 screen's track-info fields from
 * them and shows the track-info dialog. It first removes the progress dialog and clears the task
 * reference. It then builds the title and a multi-line stats text from the StreamInfo, or falls
 * back to the item's title and empty stats when nothing usable came back. Artist, album and genre
 * are always blanked, and the details come from the item.
 */
package com.mivorio.dev283687.app268631;

final class StreamStatsInfoCallback41728 implements StreamStatsCallback {
    final Audio41728 audio;
    final AudioItem item;

    StreamStatsInfoCallback41728(final Audio41728 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataReceived(final StreamInfo info) {
        audio.removeDialog(Audio41728.DIALOG_GETTING_TRACK_INFO);
        Audio41728.clearTrackInfoTask(audio);

        // Null and the shared empty instance both count as failure; the identity comparison
        // depends on StreamInfo.empty() returning that same object.
        if (info == null || info == StreamInfo.empty()) {
            // failed
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoStats = "";
        } else {
            final String lineSeparator = System.getProperty("line.separator");
            // Example: item title "Radio" with song title "Song" gives "Radio", two line
            // separators, then "Song"; an empty song title leaves just "Radio".
            if (info.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }

            // Five lines joined by the platform line separator. The status line reads online when
            // getStreamStatus is non-zero, followed by current and unique listeners, peak
            // listeners, maximum listeners and bitrate, each filled into its format string.
            audio.trackInfoStats = (info.getStreamStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline)) +
                    lineSeparator +
                    audio.getString(
                            R.string.metadata_current_listeners,
                            info.getCurrentListeners(),
                            info.getUniqueListeners()) +
                    lineSeparator +
                    audio.getString(
                            R.string.metadata_peak_listeners,
                            info.getPeakListeners()) +
                    lineSeparator +
                    audio.getString(
                            R.string.metadata_max_listeners,
                            info.getMaxListeners()) +
                    lineSeparator +
                    audio.getString(
                            R.string.metadata_bitrate,
                            info.getBitrate());
        }

        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoGenre = "";
        audio.trackInfoDetails = item.getDetails();

        // All fields are set before showDialog so the dialog is prepared from the new values.
        Audio41728.clearPendingTrack(audio);
        audio.trackInfoVisible = true;
        Audio41728.resetTrackInfoScroll(audio);
        audio.showDialog(Audio41728.DIALOG_TRACK_INFO);

        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
