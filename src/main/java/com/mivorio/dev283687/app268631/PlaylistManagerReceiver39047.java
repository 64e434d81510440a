/*
 * Applies the playlist manager's results to the audio screen. A loaded or expanded playlist is
 * taken from the manager's static slot, given the stored repeat and play modes, handed to the
 * service through applyPlaylist and rebound to the list. A failed load falls back to expanding,
 * and an expansion error stops the refresh progress.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver39047 extends BroadcastReceiver {
    final Audio39047 activity;

    public PlaylistManagerReceiver39047(Audio39047 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced: true when the service has no playlist
            // or holds the same playlist as the old one. In that case the service is given the new
            // playlist directly below.
            boolean playlistIsRunning = (activity.audioService != null &&
                (activity.audioService.getPlaylist() == null ||
                activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();

            Playlist newPlaylist = Audio39047_PlaylistManager.getCurrentPlaylist();

            if (newPlaylist != null) {
                // The stored modes override whatever the loaded playlist carries.
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);

                activity.applyPlaylist(activity.playlist);

                activity.updateListAdapter(activity.getListView());
                activity.refreshIndicators();

                // Automatically save the loaded playlist
                activity.savePlaylist();

                if (playlistIsRunning) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.applyPlaylist();
                }

                activity.updateSeekBar();

                final AudioService audioService = activity.audioService;

                // If the service is paused on this playlist, the time label starts blinking just
                // as a Paused broadcast would make it.
                if (audioService != null && activity.isPlaylistActive() &&
                    audioService.getState() == PlaybackState.Paused)
                {
                    activity.startBlinking();
                }
            }
        } else if ("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Nothing was loaded, so the playlist is built by expanding the resources instead.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean playlistIsRunning = (activity.audioService != null &&
                (activity.audioService.getPlaylist() == null ||
                activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();

            Playlist newPlaylist = Audio39047_PlaylistManager.getCurrentPlaylist();

            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);

                activity.applyPlaylist(activity.playlist);

                activity.updateListAdapter(activity.getListView());

                activity.refreshIndicators();

                if (playlistIsRunning) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.applyPlaylist();
                }
            }

            // Progress is hidden even when no playlist was delivered.
            activity.hideRefreshProgress();
        } else if ("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.ERROR".equals(action)) {
            String error = intent.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS");

            if (error != null) {
                // valueOf throws on an unknown status name; only ERROR_EXPANDING has an effect.
                PlaylistStatus status = PlaylistStatus.valueOf(error);

                switch (status) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();

                        break;
                }
            }
        }
    }
}
