/*
 * Connects the activity to the bound audio service and keeps its playlist in step with the
 * service's. On connect it stores the service, sets the bound flag, starts blinking if playback is
 * paused, and merges the playlists. It may also start auto-play. On disconnect only the bound flag
 * is cleared; the stored service reference is kept.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection43169 implements ServiceConnection {
	final Audio43169 activity;

	AudioServiceConnection43169(Audio43169 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder rawBinder) {
		// The binder is assumed to be a ServiceBinder wrapping an AudioService; any other binder
		// makes this cast throw.
		activity.audioService = (AudioService) ((ServiceBinder) rawBinder).getService();
		activity.audioServiceBound = true;
		activity.onAudioServiceConnected();
		Audio43169.noOp();
		if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
			Audio43169.startBlinking(activity);
		}
		if (activity.playlist != null && activity.audioService != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// An empty or missing service playlist gets the activity's playlist. A matching one
			// replaces the activity's copy, so both share one instance and the list adapter is
			// repointed. If neither holds, no playlist changes.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.applyPlaylist();
				activity.audioService.setResumeRequested(Audio43169.isResumeRequested());
			} else if (activity.playlist.matches(servicePlaylist)) {
				activity.playlist = servicePlaylist;
				activity.audioService.applyPlaylist();
				activity.audioService.setResumeRequested(Audio43169.isResumeRequested());
				Audio43169.isResumeRequested();
				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter != null) adapter.setPlaylist(servicePlaylist);
			}
			Audio43169.isResumeRequested();
			// autoPlay triggers playback only once the service is available.
			if (activity.autoPlay) {
				Audio43169.playFirstTrack(activity);
				Audio43169.clearAutoPlay(activity);
			}
		}
		// Mode indicators are refreshed on every connect, even when the activity has no playlist.
		Audio43169.updateModeIndicators(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.audioServiceBound = false;
	}
}
