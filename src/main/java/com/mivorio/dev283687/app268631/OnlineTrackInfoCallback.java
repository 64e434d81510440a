/*
 * Turns stream status for a track into the activity's track info fields: the title, joined with
 * the current song when there is one, and a five-line status block. It closes the waiting dialog
 * and clears the pending task first, then shows the track info dialog and logs an event.
 */
package com.mivorio.dev283687.app268631;

final class OnlineTrackInfoCallback
	implements StreamStatusListener
{
	final Audio43172 activity;
	final AudioItem track;
	
	OnlineTrackInfoCallback(Audio43172 activity, AudioItem track)
	{
		this.activity = activity;
		this.track = track;
	}

	@Override
	public final void onMetadataReceived(StreamInfo streamInfo)
	{
		activity.removeDialog(Audio43172.DIALOG_GETTING_TRACK_INFO);
		Audio43172.clearTrackInfoTask(activity);
		// StreamInfo.empty() is compared by reference, so only null or that exact instance takes
		// the fallback branch.
		if ((streamInfo != null) && (streamInfo != StreamInfo.empty()))
		{
			String LINE_SEPARATOR = System.getProperty("line.separator");
			
			if (streamInfo.getSongTitle().length() > 0)
			{
				// For a track titled "Radio" with song "Intro", this gives "Radio", two
				// separators, then "Intro", leaving a blank line between them.
				activity.trackInfoTitle = track.getTitle() + LINE_SEPARATOR + LINE_SEPARATOR + streamInfo.getSongTitle();
			}
			else
			{
				activity.trackInfoTitle = track.getTitle();
			}
			// Status reads online for any nonzero stream status. Lines for current and unique
			// listeners, peak listeners, max listeners and bitrate follow.
			activity.trackInfoShoutcast = ((streamInfo.getStreamStatus() != 0) ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)) + LINE_SEPARATOR + 
				activity.getString(R.string.metadata_current_listeners, Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners())) + LINE_SEPARATOR + 
				activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(streamInfo.getPeakListeners())) + LINE_SEPARATOR + 
				activity.getString(R.string.metadata_max_listeners, Integer.valueOf(streamInfo.getMaxListeners())) + LINE_SEPARATOR + 
				activity.getString(R.string.metadata_bitrate, Integer.valueOf(streamInfo.getBitrate()));
		}
		else
		{
			activity.trackInfoTitle = track.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = track.getDetails();
		// The fields and showingTrackInfo must all be set before the dialog is shown.
		Audio43172.clearTrackInfoItem(activity);
		activity.showingTrackInfo = true;
		Audio43172.resetTrackInfoScroll(activity);
		activity.showDialog(Audio43172.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
	}
}
