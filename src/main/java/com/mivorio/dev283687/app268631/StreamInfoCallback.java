package com.mivorio.dev283687.app268631;

/**
 * Fills the track info dialog from stream server status for Audio29164.
 */
final class StreamInfoCallback implements StreamInfoCallback2
{
	final Audio29164 activity;
	final AudioItem item;

	StreamInfoCallback(Audio29164 activity, AudioItem item)
	{
        this.activity = activity;
        this.item = item;
    }

	@Override
	public final void onMetadataReceived(StreamInfo info)
    {
        this.activity.removeDialog(3);
        Audio29164.clearTrackInfo(this.activity);
        // A null or empty result falls back to the item title with no stream block.
        if (info != null && info != StreamInfo.empty())
        {
            String separator = System.getProperty("line.separator");
            // An empty song title shows only the item title; otherwise the song goes below it
            // after a blank line.
            if (info.getSongTitle().length() > 0)
            {
                this.activity.trackInfoTitle = item.getTitle() + separator + separator + info.getSongTitle();
            }
            else
            {
                this.activity.trackInfoTitle = this.item.getTitle();
            }

            // One line each for online status, current and unique listeners, peak, maximum and
            // bitrate, joined by the platform line separator.
            this.activity.trackInfoShoutcast = this.activity.getString(info.getStatus() != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + separator + this.activity.getString(R.string.metadata_current_listeners, Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())) + separator + this.activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners())) + separator + this.activity.getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners())) + separator + this.activity.getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate()));
        }
        else
        {
            this.activity.trackInfoTitle = this.item.getTitle();
            this.activity.trackInfoShoutcast = "";
        }

        // Streams have no file tags, so these are always blank here.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoGenre = this.item.getDescription();
        Audio29164.prepareTrackInfo(this.activity);
        this.activity.showingTrackInfo = true;
        Audio29164.resetTrackInfo(this.activity);
        this.activity.showDialog(2);
        Analytics.trackEvent("Audio", "Show Track Info", "7.html");
    }
}
