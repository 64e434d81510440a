/*
 * Connects Audio29114 to the bound AudioService and reconciles their playlists. On connect it
 * stores the service, marks it bound and calls the seek-bar and paused-state updates. It then
 * gives the screen's playlist to a service that holds none or an empty one. When both share an id,
 * it adopts the service's own Playlist object, so the screen and its list adapter show the
 * service's cursor and player state. The controls are refreshed last, whatever branch ran.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Binds Audio29114 to AudioService and settles on one playlist (copy of PlayerServiceConnection). */
final class PlayerServiceConnection29114 implements ServiceConnection {
    final Audio29114 player;
    PlayerServiceConnection29114(Audio29114 player) {
        this.player = player;
    }
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be this app's ServiceBinder; any other binder type throws
        // ClassCastException here.
        AudioService service = (AudioService) ((ServiceBinder) binder).getService();
        this.player.audioService = service;
        this.player.serviceBound = true;
        this.player.updateSeekBar();
        Audio29114.isViewTraceEnabled();
        if(this.player.audioService.getPlaybackState() == PlaybackState.Paused)
        	Audio29114.showPausedState(this.player);
        if(this.player.playlist != null && this.player.audioService != null) {
            Playlist servicePlaylist = this.player.audioService.getPlaylist();
            if(servicePlaylist == null || servicePlaylist.size() == 0) {
                this.player.audioService.setPlaylist(this.player.playlist);
                this.player.audioService.applyPlaylist();
                this.player.audioService.setResumeRequested(Audio29114.isResumeRequested());
            }
            else if(this.player.playlist.isSamePlaylist(servicePlaylist)) {
                this.player.playlist = servicePlaylist;
                this.player.audioService.applyPlaylist();
                this.player.audioService.setResumeRequested(Audio29114.isResumeRequested());
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.player.getListAdapter();
                if (playlistAdapter != null)
                    playlistAdapter.setPlaylist(servicePlaylist);
            }
            if(this.player.autoPlay) {
                Audio29114.playFirstTrack(this.player);
                Audio29114.clearAutoPlay(this.player);
            }
        }
        Audio29114.refreshControls(this.player);
    }
    public final void onServiceDisconnected(ComponentName name) {
        this.player.serviceBound = false;
    }
}
