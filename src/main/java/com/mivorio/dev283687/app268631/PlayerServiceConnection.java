package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, this makes the activity and the service agree on one playlist, then restores the UI.
 */
final class PlayerServiceConnection implements ServiceConnection {
    final Audio29115 player;

    PlayerServiceConnection(Audio29115 player) {
        this.player = player;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        AudioService service = (AudioService) ((ServiceBinder) binder).getService();

        this.player.audioService = service;
        this.player.serviceBound = true;

        // The seek bar and views are refreshed first, so they reflect the service even when no
        // playlist is loaded.
        this.player.updateSeekBar();
        Audio29115.refreshPlaybackViews();

        if(this.player.audioService.getPlaybackState() == PlaybackState.Paused)
        	Audio29115.showPausedState(this.player); 

        if(this.player.playlist != null && this.player.audioService != null) {
            Playlist servicePlaylist = this.player.audioService.getPlaylist();

            // An empty service gets this activity's playlist and starts playing at the current
            // index.
            if(servicePlaylist == null || servicePlaylist.size() == 0) {
                this.player.audioService.setPlaylist(this.player.playlist);
                this.player.audioService.resetPlayback();
                this.player.audioService.playAt(Audio29115.getCurrentTrackIndex());

            }
            else if(this.player.playlist.isSamePlaylist(servicePlaylist)) {
                this.player.playlist = servicePlaylist;
                this.player.audioService.resetPlayback();
                this.player.audioService.playAt(Audio29115.getCurrentTrackIndex());

                Audio29115.getCurrentTrackIndex();

                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.player.getListAdapter();

                if (playlistAdapter != null)
                    playlistAdapter.setPlaylist(servicePlaylist);

            }

            Audio29115.getCurrentTrackIndex();

            // The saved selection and scroll are restored only after the playlist is settled, so
            // they index the final list.
            if(this.player.pendingSelectionRestore) {
                Audio29115.restoreSelection(this.player);
                Audio29115.restoreScrollPosition(this.player);
            }

        }

        Audio29115.refreshControls(this.player);
    }

    /**
     * Only the bound flag is cleared; audioService keeps its last reference.
     */
    public final void onServiceDisconnected(ComponentName name) {
        this.player.serviceBound = false;
    }
}
