/*
 * Reacts to the manager's broadcasts for Audio29114 by moving the activity onto the manager's
 * current playlist. The activity's repeat mode and play order carry over to the new playlist, and
 * the audio service is redirected only if it was following the old one. LOADED also saves the
 * playlist, updates the seek bar and may start the loading indicator. EXPANDED and an
 * ERROR_EXPANDING error both hide the refresh progress. Mode indicators and the loading indicator
 * go through static helpers on Audio29114 that take the activity as an argument.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Installs the playlist Audio29114_PlaylistManager loaded or expanded (copy of Audio29115's). */
public class PlaylistManagerReceiver29114 extends BroadcastReceiver {

	/**
	 * This reference to the activity is the only state the receiver keeps, and every branch works
	 * through it.
	 */
	final Audio29114 activity;

	@SuppressWarnings("hiding")
	public PlaylistManagerReceiver29114(Audio29114 activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Branches are chosen by exact string equality on the action. Unmatched or null actions fall
	 * through with no effect.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev283687.app268631.Audio29114.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {

			// This flag records, before the swap, whether the bound service is on no playlist or
			// on one that isSameAs the activity's. Service on X with activity on X gives true, a
			// different playlist gives false, and a missing service gives false.
			boolean isPlaylistOnHold = false;
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() != null) {
					isPlaylistOnHold = activity.audioService.getPlaylist()
							.isSameAs(activity.playlist);
				} else {
					isPlaylistOnHold = true;
				}
			}

			// These are captured from the activity before its playlist is replaced and are
			// reapplied below.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			Playlist newPlaylist = Audio29114_PlaylistManager
					.getCurrentPlaylist();

			// A null current playlist skips every update in this branch.
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio29114.syncServicePlaylist(activity, activity.playlist);
				Audio29114.refreshListAdapter(activity, activity.getListView());
				Audio29114.updateModeIndicators(activity);

				activity.savePlaylist();
				// This guard also protects against a null audioService, since the flag can only be
				// true when a service exists.
				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				Audio29114.isPlaybackTraceEnabled();
				activity.updateSeekBar();
				Audio29114.isSeekTraceEnabled();
				// The loading indicator starts only when all three conditions hold: a bound
				// service, the activity playing the playlist, and the service Paused.
				if (activity.audioService != null) {
					if (activity.isPlayingPlaylist()) {
						if (activity.audioService.getState() == PlaybackState.Paused) {
							Audio29114.startLoadingIndicator(activity);
						}
					}
				}
				Audio29114.isPlaylistTraceEnabled();
			}
		} else if ("com.mivorio.dev283687.app268631.Audio29114.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			activity.expandPlaylist();
		} else if ("com.mivorio.dev283687.app268631.Audio29114.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {

			// Same pre-swap test as the LOADED branch. Unlike LOADED, this branch neither saves
			// the playlist nor touches the seek bar or the indicator.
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

			Playlist newPlaylist = Audio29114_PlaylistManager
					.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio29114.syncServicePlaylist(activity, activity.playlist);
				Audio29114.refreshListAdapter(activity, activity.getListView());
				Audio29114.updateModeIndicators(activity);

				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				Audio29114.isPlaylistTraceEnabled();
			}

			// Runs even when the manager returned no playlist.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev283687.app268631.Audio29114.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {

		} else if ("com.mivorio.dev283687.app268631.Audio29114.PlaylistManager.broadcast.ERROR".equals(action)) {
			// valueOf needs an exact PlaylistStatus constant name, and any other non-null string
			// throws IllegalArgumentException. Statuses other than ERROR_EXPANDING are ignored.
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
