package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Same binding as AudioServiceConnection5, for Audio43241.
 */
final class AudioServiceConnectionV2
	implements ServiceConnection
{
	final Audio43241 activity;
	
	AudioServiceConnectionV2(Audio43241 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// Assumes the binder is a ServiceBinder, otherwise ClassCastException.
		activity.audioService = (AudioService)((ServiceBinder)service).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		Audio43241.refreshControls();
		if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
		{
			Audio43241.showPausedState(activity);
		}
		if ((activity.playlist != null) && (activity.audioService != null))
		{
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// An empty or missing service playlist takes the activity's list.
			if ((servicePlaylist == null) || (servicePlaylist.size() == 0))
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.preparePlaylist();
				activity.audioService.setListPosition(Audio43241.getListPosition());
			}
			else if (activity.playlist.isSamePlaylist(servicePlaylist) == true)
			{
				activity.playlist = servicePlaylist;
				activity.audioService.preparePlaylist();
				activity.audioService.setListPosition(Audio43241.getListPosition());
				Audio43241.getListPosition();
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(servicePlaylist);
				}
			}
			Audio43241.getListPosition();
			// If the items differ, nothing is replaced; the list is only redrawn when a refresh is
			// pending.
			if (activity.needsListRefresh)
			{
				Audio43241.refreshPlaylistView(activity);
				Audio43241.scrollToPlayingTrack(activity);
			}
		}
		Audio43241.updateButtons(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.serviceBound = false;
	}
}
