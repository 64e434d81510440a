/*
 * Wires Audio43241 to the playback service when the binding completes and reconciles playlists. An
 * empty or null service playlist takes the activity's list. An equal one replaces the activity's
 * list and the adapter's list with the service's instance. Pending auto-play then plays the first
 * track, and mode indicators are refreshed whether or not a playlist exists.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Same binding as AudioServiceConnection43172, for Audio43241.
 */
final class AudioServiceConnection43241
	implements ServiceConnection
{
	final Audio43241 activity;
	
	AudioServiceConnection43241(Audio43241 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// Casting fails with ClassCastException unless the binder is a ServiceBinder holding an
		// AudioService.
		activity.audioService = (AudioService)((ServiceBinder)service).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		Audio43241.noOp();
		// If the service is paused, the elapsed-time view starts blinking.
		if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
		{
			Audio43241.startBlinking(activity);
		}
		if ((activity.playlist != null) && (activity.audioService != null))
		{
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// Size zero is treated like null, so the activity's playlist is handed to the service.
			if ((servicePlaylist == null) || (servicePlaylist.size() == 0))
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.applyPlaylist();
				activity.audioService.setResumeRequested(Audio43241.isResumeRequested());
			}
			else if (activity.playlist.isSamePlaylist(servicePlaylist) == true)
			{
				// After this, activity, adapter and service refer to the same playlist object.
				activity.playlist = servicePlaylist;
				activity.audioService.applyPlaylist();
				activity.audioService.setResumeRequested(Audio43241.isResumeRequested());
				Audio43241.isResumeRequested();
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(servicePlaylist);
				}
			}
			Audio43241.isResumeRequested();
			// If the items differ, nothing is replaced; the first track plays only when auto-play is
			// pending.
			if (activity.autoPlay)
			{
				Audio43241.playFirstTrack(activity);
				Audio43241.clearAutoPlay(activity);
			}
		}
		Audio43241.updateModeIndicators(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.serviceBound = false;
	}
}
