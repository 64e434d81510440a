/*
 * Dispatches each playlist manager broadcast for Audio43172 by its action string. Loaded and
 * expanded replies run the same sequence: decide whether the bound service should follow, keep the
 * current repeat and order modes, swap in the manager's playlist, and refresh the list and mode
 * indicators through Audio43172's static helpers. The playlist then goes to the service if the
 * service was free or on the old list. Only the loaded reply also saves the playlist and updates
 * the seek bar.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Installs the playlist Audio43172_PlaylistManager loaded or expanded and keeps the service in step.
 */
public class PlaylistManagerReceiver43172 extends BroadcastReceiver {

	final Audio43172 activity;

	@SuppressWarnings("hiding")
	public PlaylistManagerReceiver43172(Audio43172 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {

			// Computed before activity.playlist is replaced, since afterwards isSameAs would
			// compare against the new list. It stays false with no bound service, which keeps the
			// later service calls off a null handle.
			boolean isPlaylistOnHold = false;
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() != null) {
					isPlaylistOnHold = activity.audioService.getPlaylist()
							.isSameAs(activity.playlist);
				} else {
					// A bound service holding no playlist is given the new one.
					isPlaylistOnHold = true;
				}
			}

			// Taken from the outgoing playlist so the new one inherits the user's modes.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			Playlist newPlaylist = Audio43172_PlaylistManager
					.getCurrentPlaylist();

			// A null current playlist leaves the screen and the service untouched.
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio43172.syncServicePlaylist(activity, activity.playlist);
				Audio43172.refreshListAdapter(activity, activity.getListView());
				Audio43172.updateModeIndicators(activity);

				// Persisted only on the loaded path.
				activity.savePlaylist();
				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				Audio43172.isViewTraceEnabled();
				activity.updateSeekBar();
				if (activity.audioService != null) {
					// Blinks only when the service is paused on this screen's playlist.
					if (activity.isServicePlayingPlaylist()) {
						if (activity.audioService.getState() == PlaybackState.Paused) {
							Audio43172.startBlinking(activity);
						}
					}
				}
			}
		} else if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// When no playlist could be loaded, expansion is started instead.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {

			boolean isPlaylistOnHold = false;
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() != null) {
					isPlaylistOnHold = activity.audioService.getPlaylist()
							.isSameAs(activity.playlist);
				} else {
					isPlaylistOnHold = true;
				}
			}
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			Playlist newPlaylist = Audio43172_PlaylistManager
					.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio43172.syncServicePlaylist(activity, activity.playlist);
				Audio43172.refreshListAdapter(activity, activity.getListView());
				Audio43172.updateModeIndicators(activity);

				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
			}

			// Runs outside the null check, so the refresh progress hides even when no playlist
			// came back.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {

		} else if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusName = intent
					.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// valueOf throws IllegalArgumentException for an unknown status name; only
				// ERROR_EXPANDING acts.
				PlaylistStatus playlistStatus = PlaylistStatus
						.valueOf(statusName);
				switch (playlistStatus) {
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
