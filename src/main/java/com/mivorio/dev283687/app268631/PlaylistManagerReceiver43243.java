/*
 * Applies playlist manager results to the activity. For LOADED and EXPANDED it first records
 * whether the service held the old playlist or none, and reads the persisted modes. It then
 * installs the manager's current playlist with those modes, aligns it with the service through
 * setPlaylist, redraws the list and icons, and hands the new playlist to the service if that had
 * been recorded. LOADED also saves the playlist and refreshes the seek bar, while EXPANDED hides
 * the refresh spinner. NOT_LOADED starts an expansion, and an ERROR with status ERROR_EXPANDING
 * hides the spinner.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver43243 extends BroadcastReceiver {
	
	final Audio43243 activity;

	public PlaylistManagerReceiver43243 ( Audio43243 activity ) {
	    super();
	
	    this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// True when the service has no playlist or holds one matching the activity's old
			// playlist, measured before the swap below.
			boolean oldServicePlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// The modes come from preferences, so a user's shuffle and repeat choice survive the
			// playlist being replaced.
			RepeatMode lastRepeatMode = activity.getRepeatMode();
			PlayOrder lastPlaylistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Audio43243_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(lastRepeatMode);
				activity.playlist.setPlayOrder(lastPlaylistMode);
				activity.setPlaylist(activity.playlist);
				activity.updateList(activity.getListView());
				activity.updateShuffleIcon(activity.getPlaylistMode());
				activity.updateRepeatIcon(activity.getRepeatMode());
				activity.savePlaylist();						
				if (oldServicePlayingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}							

				activity.updateSeekBar();						
				if (activity.audioService != null && activity.isServicePlayingPlaylist()) {
					// A paused service makes the time label blink, matching what
					// AudioServiceReceiver43243 does on Paused.
					if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {						
						if (activity.loadingIndicator != null) {
							activity.loadingIndicator.startBlinking();
						}						
					}
				}											
			}
		} else if ("com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		} else if ("com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean oldServicePlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode lastRepeatMode = activity.getRepeatMode();
			PlayOrder lastPlaylistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Audio43243_PlaylistManager.getCurrentPlaylist();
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
			// The spinner is hidden even when the manager returned no playlist.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusName = intent.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// valueOf throws on a status name that is not a PlaylistStatus.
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
