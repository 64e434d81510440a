package com.mivorio.dev283687.app268631;

final class ShoutcastInfoCallback
    implements StreamStatusListener {

    /**
     * Builds the info dialog text for a stream from its status data.
     */
    ShoutcastInfoCallback(Audio43243 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataReceived(StreamInfo streaminfo) {
        audio.removeDialog(Audio43243.DIALOG_GETTING_TRACK_INFO);
        Audio43243.clearTrackInfoTask(audio);
        // StreamInfo.empty() is compared by reference and treated like null: only the item title is
        // shown.
        if(streaminfo == null || streaminfo == StreamInfo.empty()) {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        } else {
            // The platform line separator is used so lines break on the device.
            String lineSeparator = System.getProperty("line.separator");
            // An empty song title adds no blank lines under the title.
            if(streaminfo.getSongTitle().length() > 0)
                audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + streaminfo.getSongTitle();
            else
                audio.trackInfoTitle = item.getTitle();
            String streamStatus;
            // Any nonzero stream status counts as online.
            if(streaminfo.getStreamStatus() != 0)
                streamStatus = audio.getString(R.string.metadata_status_online);
            else
                streamStatus = audio.getString(R.string.metadata_status_offline);
            // Each status entry goes on its own line; the current listeners string takes two
            // numbers, the current and unique listeners.
            audio.trackInfoShoutcast = streamStatus + lineSeparator + audio.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners())
            }) + lineSeparator + audio.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streaminfo.getPeakListeners())
            }) + lineSeparator + audio.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streaminfo.getMaxListeners())
            }) + lineSeparator + audio.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streaminfo.getBitrate())
            });
        }
        // Stream info has no artist, album or year, so these are blanked.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
        Audio43243.clearPendingTrack(audio);
        audio.showingTrackInfo = true;
        Audio43243.resetTrackInfoScroll(audio);
        audio.showDialog(Audio43243.DIALOG_TRACK_INFO);
        Analytics.logEvent("Audio", "Show Track Info", "7.html");
    }

    final Audio43243 audio;

    final AudioItem item;
}
