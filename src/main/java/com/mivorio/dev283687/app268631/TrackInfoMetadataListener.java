/*
 * Handles loaded track metadata. It closes the waiting dialog and clears the pending task, fills
 * the track info fields from the track and the metadata, then shows the track info dialog and logs
 * the event.
 */
package com.mivorio.dev283687.app268631;

final class TrackInfoMetadataListener
	implements TrackMetadataCallback
{
	final Audio43172 activity;
	final AudioItem track;
	
	TrackInfoMetadataListener(Audio43172 activity, AudioItem track)
	{
		this.activity = activity;
		this.track = track;
	}

	@Override
	public final void onMetadataLoaded(TrackMetadata trackInfo)
	{
		activity.removeDialog(Audio43172.DIALOG_GETTING_TRACK_INFO);
		Audio43172.clearTrackInfoTask(activity);
		activity.trackInfoTitle = track.getTitle();
		// A null result leaves artist, album and year blank; title and details always come from
		// the track.
		if (trackInfo != null)
		{
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		}
		else
		{
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = track.getDetails();
		Audio43172.clearTrackInfoItem(activity);
		activity.showingTrackInfo = true;
		Audio43172.resetTrackInfoScroll(activity);
		activity.showDialog(Audio43172.DIALOG_TRACK_INFO);
		Analytics.trackEvent("Audio", "Show Track Info", "MediaMetadata");
	}
}
