/*
 * Updates Audio41728 whenever its playlist manager broadcasts a result. LOADED and EXPANDED take
 * the manager's current playlist, preserve the activity's repeat mode and play order, update the
 * list and the shuffle and repeat icons, and pass the playlist to the audio service only if the
 * service was on the old one. LOADED alone saves, refreshes playback controls and may start
 * blinking. NOT_LOADED asks for expansion, and EXPANDED or an ERROR_EXPANDING error removes the
 * refresh progress.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Swaps in playlists the manager loads or expands.
 */
public class PlaylistManagerReceiver41728 extends BroadcastReceiver {
	
	/**
	 * This activity holds the playlist, audioService and loadingIndicator that the branches read
	 * and change.
	 */
	final Audio41728 activity;

	public PlaylistManagerReceiver41728 ( Audio41728 activity ) {
	    super();
	
	    this.activity = activity;
	}

	/**
	 * Only exact action matches run a branch. A null or other action is a no-op.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Evaluated before the swap. A bound service holding nothing, or holding a playlist
			// isSamePlaylist with the activity's, gives true, and a different playlist or no
			// service gives false. Short-circuiting avoids calls on null.
			boolean oldServicePlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// The old modes are kept here so that the incoming playlist inherits them.
			RepeatMode lastRepeatMode = activity.getRepeatMode();
			PlayOrder lastPlaylistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Audio41728_PlaylistManager.getCurrentPlaylist();
			// Without a current playlist from the manager, nothing in the activity changes.
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(lastRepeatMode);
				activity.playlist.setPlayOrder(lastPlaylistMode);
				activity.setPlaylist(activity.playlist);
				activity.updateList(activity.getListView());
				activity.updateShuffleIcon(activity.getPlaylistMode());
				activity.updateRepeatIcon(activity.getRepeatMode());
				activity.savePlaylist();						
				// A true flag guarantees audioService is non-null, so these calls are guarded.
				if (oldServicePlayingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}							

				activity.updatePlaybackControls();						
				// Blinking requires all four conditions: a bound service, the activity playing the
				// playlist, a Paused state and a non-null indicator.
				if (activity.audioService != null && activity.isServicePlayingPlaylist()) {
					if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {						
						if (activity.loadingIndicator != null) {
							activity.loadingIndicator.startBlinking();
						}						
					}
				}											
			}
		} else if ("com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		} else if ("com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same flag as in LOADED. This branch does not save the playlist or touch the controls
			// or the indicator.
			boolean oldServicePlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode lastRepeatMode = activity.getRepeatMode();
			PlayOrder lastPlaylistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Audio41728_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(lastRepeatMode);
				activity.playlist.setPlayOrder(lastPlaylistMode);
				activity.setPlaylist(activity.playlist);
				activity.updateList(activity.getListView());
				activity.updateShuffleIcon(activity.getPlaylistMode());
				activity.updateRepeatIcon(activity.getRepeatMode());						
				if (oldServicePlayingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}							
			}
			// Executes even when no playlist was returned.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.broadcast.ERROR".equals(action)) {
			// The extra is a PlaylistStatus constant name, and an unknown one makes valueOf throw
			// IllegalArgumentException. Only ERROR_EXPANDING triggers hideRefreshProgress.
			String statusName = intent.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
				}
			}				
		}
	}
}
