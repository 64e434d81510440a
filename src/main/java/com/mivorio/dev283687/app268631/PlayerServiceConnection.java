/*
 * Handles binding to the playback service for Audio29115. It stores the service, marks it bound,
 * syncs the seek bar and the paused display, reconciles playlists, starts any pending auto-play
 * and finally refreshes the controls. When the service has no playlist or an empty one, the
 * activity's playlist is handed to it. When both hold the same playlist, the activity and its
 * adapter take over the service's instance. A different non-empty service playlist is left
 * untouched.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
    final Audio29115 player;

    PlayerServiceConnection(Audio29115 player) {
        this.player = player;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        AudioService service = (AudioService) ((ServiceBinder) binder).getService();

        this.player.audioService = service;
        this.player.serviceBound = true;

        this.player.updateSeekBar();
        Audio29115.isViewTraceEnabled();

        if(this.player.audioService.getPlaybackState() == PlaybackState.Paused)
        	Audio29115.showPausedState(this.player); 

        if(this.player.playlist != null && this.player.audioService != null) {
            Playlist servicePlaylist = this.player.audioService.getPlaylist();

            if(servicePlaylist == null || servicePlaylist.size() == 0) {
                this.player.audioService.setPlaylist(this.player.playlist);
                this.player.audioService.applyPlaylist();
                this.player.audioService.setResumeRequested(Audio29115.isResumeRequested());

            }
            else if(this.player.playlist.isSamePlaylist(servicePlaylist)) {
                // From here on the activity, its adapter and the service share one playlist
                // object.
                this.player.playlist = servicePlaylist;
                this.player.audioService.applyPlaylist();
                this.player.audioService.setResumeRequested(Audio29115.isResumeRequested());

                Audio29115.isResumeRequested();

                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.player.getListAdapter();

                if (playlistAdapter != null)
                    playlistAdapter.setPlaylist(servicePlaylist);

            }

            Audio29115.isResumeRequested();

            // A pending auto-play starts only after the playlist is settled, so track 0 is taken
            // from the final list.
            if(this.player.autoPlay) {
                Audio29115.playFirstTrack(this.player);
                Audio29115.clearAutoPlay(this.player);
            }

        }

        Audio29115.refreshControls(this.player);
    }

    /**
     * Only the bound flag is cleared; audioService still holds its last reference.
     */
    public final void onServiceDisconnected(ComponentName name) {
        this.player.serviceBound = false;
    }
}
