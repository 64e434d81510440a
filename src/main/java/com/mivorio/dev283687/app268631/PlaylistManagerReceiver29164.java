/*
 * Moves Audio29164 onto whichever playlist its manager reports as current whenever a LOADED or
 * EXPANDED broadcast arrives. The outgoing playlist's repeat mode and play order are kept, the
 * list and mode indicators are refreshed, and the audio service is given the new playlist only if
 * it was following the old one. LOADED additionally saves the playlist, refreshes the seek bar and
 * may start the loading indicator. A NOT_LOADED broadcast triggers expandPlaylist, and EXPANDED or
 * an ERROR_EXPANDING error hides the refresh progress.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver29164 extends BroadcastReceiver {

	/**
	 * The activity is the shared state that all branches read and update.
	 */
	final Audio29164 activity;

	@SuppressWarnings("hiding")
	public PlaylistManagerReceiver29164(Audio29164 activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Each branch compares a fixed action string against the intent's action. Anything unmatched,
	 * including null, leaves the activity alone.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {

			// Must be computed before the swap. It is true for a bound service that holds no
			// playlist or one isSameAs the current activity playlist, false for a different
			// playlist or no service at all.
			boolean isPlaylistOnHold = false;
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() != null) {
					isPlaylistOnHold = activity.audioService.getPlaylist()
							.isSameAs(activity.playlist);
				} else {
					isPlaylistOnHold = true;
				}
			}

			// These modes come from the activity before reassignment and are stamped onto the new
			// playlist so that they survive the change.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			Playlist newPlaylist = Audio29164_PlaylistManager
					.getCurrentPlaylist();

			// A missing current playlist skips all updates in this branch.
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio29164.syncServicePlaylist(activity, activity.playlist);
				Audio29164.refreshListAdapter(activity, activity.getListView());
				Audio29164.updateModeIndicators(activity);

				activity.savePlaylist();
				// This is reached only when audioService is non-null, because the flag cannot be
				// true otherwise.
				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				Audio29164.isViewTraceEnabled();
				activity.updateSeekBar();
				Audio29164.isSeekTraceEnabled();
				// This branch relies on isServicePlayingPlaylist. The indicator starts only if
				// that check holds and the service state is Paused.
				if (activity.audioService != null) {
					if (activity.isServicePlayingPlaylist()) {
						if (activity.audioService.getState() == PlaybackState.Paused) {
							Audio29164.startLoadingIndicator(activity);
						}
					}
				}
				Audio29164.isPlaylistTraceEnabled();
			}
		} else if ("com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			activity.expandPlaylist();
		} else if ("com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {

			// Same pre-swap flag as in LOADED. Here the playlist is not saved, and the seek bar
			// and indicator are not touched.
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

			Playlist newPlaylist = Audio29164_PlaylistManager
					.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio29164.syncServicePlaylist(activity, activity.playlist);
				Audio29164.refreshListAdapter(activity, activity.getListView());
				Audio29164.updateModeIndicators(activity);

				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				Audio29164.isPlaylistTraceEnabled();
			}

			// Clears progress whether or not the manager supplied a playlist.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {

		} else if ("com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.ERROR".equals(action)) {
			// A status name that matches no PlaylistStatus constant makes valueOf throw
			// IllegalArgumentException. Only ERROR_EXPANDING is acted on, and a null extra is
			// skipped.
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
