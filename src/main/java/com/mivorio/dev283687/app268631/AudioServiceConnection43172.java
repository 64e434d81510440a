/*
 * Attaches Audio43172 to the playback service and reconciles the two playlists. If the service
 * holds none, the activity's list is pushed to it. If both hold the same list, the activity and
 * its adapter take the service's instance. Pending auto-play then starts the first track, and the
 * mode indicators refresh in every case.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection43172
	implements ServiceConnection
{
	final Audio43172 activity;
	
	AudioServiceConnection43172(Audio43172 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// The binder must be a ServiceBinder whose service is an AudioService, or this throws
		// ClassCastException.
		activity.audioService = (AudioService)((ServiceBinder)service).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		Audio43172.isViewTraceEnabled();
		// A paused service sets the time label blinking on connect.
		if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
		{
			Audio43172.startBlinking(activity);
		}
		if ((activity.playlist != null) && (activity.audioService != null))
		{
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// A null or empty service playlist counts as none, so the activity's list replaces it.
			if ((servicePlaylist == null) || (servicePlaylist.size() == 0))
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.applyPlaylist();
				activity.audioService.setResumeRequested(Audio43172.isResumeRequested());
			}
			else if (activity.playlist.isSamePlaylist(servicePlaylist) == true)
			{
				// Sharing the service's instance keeps the activity, adapter and service on one
				// object.
				activity.playlist = servicePlaylist;
				activity.audioService.applyPlaylist();
				activity.audioService.setResumeRequested(Audio43172.isResumeRequested());
				Audio43172.isResumeRequested();
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(servicePlaylist);
				}
			}
			Audio43172.isResumeRequested();
			// If the items differ, neither playlist is replaced; the first track is only played when
			// auto-play is pending.
			if (activity.autoPlay)
			{
				Audio43172.playFirstTrack(activity);
				Audio43172.clearAutoPlay(activity);
			}
		}
		Audio43172.updateModeIndicators(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.serviceBound = false;
	}
}
