/*
 * Reacts to the audio service binding for the Audio43243 activity. On connect it stores the
 * service, marks it bound, refreshes the seek bar and starts blinking if playback is paused. It
 * then matches the activity's playlist with the service's. If autoPlay is set, it plays the first
 * track once. On disconnect it only clears the bound flag.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection43243 implements ServiceConnection {

    AudioServiceConnection43243(Audio43243 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio43243.noOp();
        if(audio.audioService.getPlaybackState() == PlaybackState.Paused)
            Audio43243.startBlinking(audio);
        if(audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            // A service with no playlist, or an empty one, takes the activity's list and applies
            // it.
            if(playlist == null || playlist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.applyPlaylist();
                AudioService service = audio.audioService;
                service.setResumeRequested(Audio43243.isResumeRequested());
            } else
            if(audio.playlist.isSamePlaylist(playlist)) {
                // If both hold the same playlist, the activity switches to the service's instance
                // and the adapter is pointed at it. A different non-empty service playlist is left
                // as it is.
                audio.playlist = playlist;
                audio.audioService.applyPlaylist();
                AudioService service = audio.audioService;
                service.setResumeRequested(Audio43243.isResumeRequested());
                Audio43243.isResumeRequested();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Audio43243.isResumeRequested();
            // autoPlay is used here and then passed to clearAutoPlay, so a reconnect does not
            // start the first track again.
            if(audio.autoPlay) {
                Audio43243.playFirstTrack(audio);
                Audio43243.clearAutoPlay(audio);
            }
        }
        Audio43243.updateModeIndicators(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Only the flag changes; the audioService reference is kept.
        audio.serviceBound = false;
    }

    final Audio43243 audio;
}
