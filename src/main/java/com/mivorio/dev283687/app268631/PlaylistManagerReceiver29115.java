/*
 * Applies the playlist-manager broadcasts addressed to Audio29115 to that activity's playlist and
 * audio service. LOADED and EXPANDED fetch the manager's current playlist, carry the old repeat
 * mode and play order over to it, refresh the list and indicators, and redirect the service only
 * if it was tracking the old playlist. LOADED also persists the playlist, updates the seek bar and
 * may start the loading indicator. NOT_LOADED asks the activity to expand the playlist, and
 * EXPANDED or an ERROR_EXPANDING error clears the refresh progress.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver29115 extends BroadcastReceiver {

	/**
	 * The receiver stores nothing of its own; it reads and writes the playlist, audioService and
	 * views held on this activity.
	 */
	final Audio29115 activity;

	/**
	 * The annotation silences the warning that the parameter shadows the field of the same name.
	 */
	@SuppressWarnings("hiding")
	public PlaylistManagerReceiver29115(Audio29115 activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Dispatches on exact matches of the action string, so a null or unknown action changes
	 * nothing.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {

			// Takes a snapshot of the service's relation to the old playlist. A bound service with
			// no playlist, or one isSameAs activity.playlist, yields true, and everything else,
			// including no service, yields false.
			boolean isPlaylistOnHold = false;
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() != null) {
					isPlaylistOnHold = activity.audioService.getPlaylist()
							.isSameAs(activity.playlist);
				} else {
					isPlaylistOnHold = true;
				}
			}

			// The modes must be read now, while the old playlist is still in place, and then
			// copied to the new one.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			Playlist newPlaylist = Audio29115_PlaylistManager
					.getCurrentPlaylist();

			// When the manager has no current playlist, the activity stays as it was.
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio29115.syncServicePlaylist(activity, activity.playlist);
				Audio29115.refreshListAdapter(activity, activity.getListView());
				Audio29115.updateModeIndicators(activity);

				activity.savePlaylist();
				// The flag implies audioService is non-null, so these calls are reached only with
				// a bound service.
				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				Audio29115.isPlaybackTraceEnabled();
				activity.updateSeekBar();
				Audio29115.isSeekTraceEnabled();
				// The loading indicator is started only for a Paused service that the activity
				// reports as playing the playlist.
				if (activity.audioService != null) {
					if (activity.isPlayingPlaylist()) {
						if (activity.audioService.getState() == PlaybackState.Paused) {
							Audio29115.startLoadingIndicator(activity);
						}
					}
				}
				Audio29115.isPlaylistTraceEnabled();
			}
		} else if ("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			activity.expandPlaylist();
		} else if ("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {

			// Same snapshot as in LOADED. The EXPANDED path skips saving and the seek-bar and
			// indicator steps.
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

			Playlist newPlaylist = Audio29115_PlaylistManager
					.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio29115.syncServicePlaylist(activity, activity.playlist);
				Audio29115.refreshListAdapter(activity, activity.getListView());
				Audio29115.updateModeIndicators(activity);

				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				Audio29115.isPlaylistTraceEnabled();
			}

			// This is outside the null check, so progress clears even without a new playlist.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {

		} else if ("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.ERROR".equals(action)) {
			// The extra holds a PlaylistStatus constant name. An unknown name makes valueOf throw
			// IllegalArgumentException, and only ERROR_EXPANDING triggers any action.
			String statusName = intent
					.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS");
			if (statusName != null) {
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
