/*
 * Keeps Audio29031 in step with playlist-manager broadcasts by replacing its playlist and then
 * updating the list, the mode indicators and the audio service to match. Each branch tests for one
 * fixed action string. LOADED and EXPANDED share the same swap sequence, but only LOADED saves the
 * playlist and refreshes the controls and blinking. EXPANDED, and an ERROR whose status is
 * ERROR_EXPANDING, both hide the refresh progress. NOT_LOADED passes control to the activity's
 * expandPlaylist, and the receiver holds no state beyond its reference to the activity.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver29031 extends BroadcastReceiver {

	/**
	 * Every branch reads and mutates the playlist, audioService and views of this activity.
	 */
	final Audio29031 activity;

	@SuppressWarnings("hiding")
	public PlaylistManagerReceiver29031(Audio29031 activity) {
		super();
		this.activity = activity;
	}

	/**
	 * An action that matches none of the strings, including a null one, does nothing, because each
	 * comparison calls equals on the constant.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev283687.app268631.Audio29031.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {

			// Set to true only when a service is bound and either holds no playlist or holds one
			// that isSameAs the activity's current playlist. For example, service on A with
			// activity on A gives true, service on B gives false, and no service gives false. It
			// must be taken before activity.playlist is reassigned below.
			boolean isPlaylistOnHold = false;
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() != null) {
					isPlaylistOnHold = activity.audioService.getPlaylist()
							.isSameAs(activity.playlist);
				} else {
					isPlaylistOnHold = true;
				}
			}

			// The current modes are read before the swap and written onto the incoming playlist so
			// that they carry over.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			Playlist newPlaylist = Audio29031_PlaylistManager
					.getCurrentPlaylist();

			// If the manager has no current playlist, the activity is left unchanged.
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio29031.syncServicePlaylist(activity, activity.playlist);
				Audio29031.refreshListAdapter(activity, activity.getListView());
				activity.updateModeIndicators();

				activity.savePlaylist();
				// The service switches only if it was following the old playlist. The flag is
				// false whenever audioService is null, so this dereference cannot reach a null
				// service.
				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				activity.isViewTraceEnabled();
				activity.updateControls();
				Audio29031.isSeekTraceEnabled();
				if (activity.audioService != null) {
					// Blinking starts only for a bound service that is Paused while the activity
					// reports that it is playing the playlist.
					if (activity.isPlayingPlaylist()) {
						if (activity.audioService.getState() == PlaybackState.Paused) {
							activity.startBlinking();
						}
					}
				}
				Audio29031.isPlaylistTraceEnabled();
			}
		} else if ("com.mivorio.dev283687.app268631.Audio29031.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			activity.expandPlaylist();
		} else if ("com.mivorio.dev283687.app268631.Audio29031.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {

			// This uses the same pre-swap check as LOADED. This branch does not save the playlist.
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

			Playlist newPlaylist = Audio29031_PlaylistManager
					.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio29031.syncServicePlaylist(activity, activity.playlist);
				Audio29031.refreshListAdapter(activity, activity.getListView());
				activity.updateModeIndicators();

				if (isPlaylistOnHold) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				Audio29031.isPlaylistTraceEnabled();
			}

			// The progress is hidden whether or not a new playlist was obtained.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev283687.app268631.Audio29031.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {

		} else if ("com.mivorio.dev283687.app268631.Audio29031.PlaylistManager.broadcast.ERROR".equals(action)) {
			// The status arrives as an enum constant name. valueOf throws IllegalArgumentException
			// for a name that is not a PlaylistStatus constant, and only ERROR_EXPANDING has an
			// effect.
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
