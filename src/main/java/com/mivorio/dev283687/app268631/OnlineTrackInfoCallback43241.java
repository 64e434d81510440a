/*
 * Fills Audio43241's track info fields from stream status and shows them. After closing the
 * waiting dialog and clearing the task, it builds the title, adding the current song if reported,
 * and a five-line status block. It then clears the pending track, sets showingTrackInfo, resets
 * the scroll and opens the track info dialog.
 */
package com.mivorio.dev283687.app268631;

final class OnlineTrackInfoCallback43241
	implements StreamStatusListener
{
	final Audio43241 activity;
	final AudioItem track;
	
	OnlineTrackInfoCallback43241(Audio43241 activity, AudioItem track)
	{
		this.activity = activity;
		this.track = track;
	}

	@Override
	public final void onMetadataReceived(StreamInfo streamInfo)
	{
		activity.removeDialog(Audio43241.DIALOG_GETTING_TRACK_INFO);
		Audio43241.clearTrackInfoTask(activity);
		// A null result or the very StreamInfo.empty() instance, matched by reference, yields the
		// bare title and a blank status block.
		if ((streamInfo != null) && (streamInfo != StreamInfo.empty()))
		{
			String LINE_SEPARATOR = System.getProperty("line.separator");
			
			if (streamInfo.getSongTitle().length() > 0)
			{
				// Example: title "Radio" and song "Intro" become "Radio" plus two line separators
				// plus "Intro", with one blank line between.
				activity.trackInfoTitle = track.getTitle() + LINE_SEPARATOR + LINE_SEPARATOR + streamInfo.getSongTitle();
			}
			else
			{
				activity.trackInfoTitle = track.getTitle();
			}
			// Any nonzero stream status shows online, zero shows offline. Then come current with
			// unique listeners, peak, max and bitrate, one per line.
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
		// All fields are set before clearPendingTrack, and the flag is set before the dialog is shown.
		Audio43241.clearPendingTrack(activity);
		activity.showingTrackInfo = true;
		Audio43241.resetTrackInfoScroll(activity);
		activity.showDialog(Audio43241.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "7.html");
	}
}
