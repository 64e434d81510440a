/*
 * Fills the activity's audioService and serviceBound fields when the bind completes, then shares
 * one Playlist instance between the activity, the service and the list adapter before the controls
 * are refreshed. Screen state that no broadcast will resend, such as a paused track or the seek
 * bar, is read straight from the service here.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, makes the activity and the service agree on one playlist, then restores the UI.
 */
final class AudioServiceConnection39047 implements ServiceConnection {
    final Audio39047 activity;

    AudioServiceConnection39047(Audio39047 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is the ServiceBinder that AudioService.onBind returns, so the cast yields the
        // running service object.
        this.activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.activity.serviceBound = true;

        this.activity.updateSeekBar();

        // No STATE_CHANGED is sent again on bind, so a track left paused would otherwise show no
        // blinking.
        if (this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            this.activity.startBlinking();
        }

        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist servicePlaylist = this.activity.audioService.getPlaylist();

            // An empty service gets this activity's playlist; a matching one is adopted.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.applyPlaylist();
                this.activity.audioService.setResumeRequested(Audio39047.resumeRequested);
            } else if (this.activity.playlist.isSamePlaylist(servicePlaylist)) {
                // Taking the service's instance makes the adapter and the service move the same
                // cursor; a non-empty, different list in the service falls through both branches
                // and is left as it is.
                this.activity.playlist = servicePlaylist;
                this.activity.audioService.applyPlaylist();
                this.activity.audioService.setResumeRequested(Audio39047.resumeRequested);

                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.activity.getListAdapter();

                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }

            // The pending autoplay and list position are restored once the playlist is settled.
            if (this.activity.autoPlay) {
                this.activity.updateListAdapter(this.activity.getListView());
            }
        }

        this.activity.refreshIndicators();
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.activity.serviceBound = false;
    }
}
