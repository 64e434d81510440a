/*
 * Receives the bound audio service for the Audio41728 screen, stores it there and reconciles the
 * screen's playlist with the one the service holds. On connect it updates the controls and starts
 * blinking when the service is paused. It then either hands the screen's playlist to a service
 * whose list is empty or adopts the service's playlist when the two match, and finally starts the
 * first track if autoPlay is set. On disconnect it only clears the bound flag.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection41728 implements ServiceConnection {
    final Audio41728 audio;

    AudioServiceConnection41728(final Audio41728 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        // The binder is cast to ServiceBinder, and the service is stored before
        // updatePlaybackControls so that call can read it.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.audioServiceBound = true;
        audio.updatePlaybackControls();
        Audio41728.noOp();

        if (audio.audioService.getState() == PlaybackState.Paused) {
            Audio41728.startBlinking(audio);
        }

        if (audio.playlist != null &&
                audio.audioService != null) {

            final Playlist playlist = audio.audioService.getPlaylist();

            // An empty or absent service playlist takes the screen's. A non-empty one that doesn't
            // match is left alone, and neither playlist changes.
            if (playlist == null ||
                    playlist.getCount() == 0) {

                // Use the playlist from the list
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.applyPlaylist();
                audio.audioService.setResumeRequested(Audio41728.isResumeRequested());
            } else if (audio.playlist.matches(playlist)) {

                // Use playlist from service
                audio.playlist = playlist;
                audio.audioService.applyPlaylist();
                audio.audioService.setResumeRequested(Audio41728.isResumeRequested());

                Audio41728.isResumeRequested();
                // The adapter is switched to the adopted playlist so the list and the service
                // share one object.
                final PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            Audio41728.isResumeRequested();

            // autoPlay is cleared after use so a later reconnect doesn't restart playback.
            if (audio.autoPlay) {
                Audio41728.playFirstTrack(audio);
                Audio41728.clearAutoPlay(audio);
            }
        }

        Audio41728.updateModeIndicators(audio);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        audio.audioServiceBound = false;
    }
}
