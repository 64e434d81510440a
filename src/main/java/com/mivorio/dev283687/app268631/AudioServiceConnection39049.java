/*
 * Binds this activity to the playback service and brings the two into line on connect. It stores
 * the service, sets the bound flag, refreshes the controls and starts blinking when playback is
 * paused. It then settles which playlist instance both sides use and starts auto-play if it was
 * asked for.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection39049
    implements ServiceConnection
{
    final Audio39049 audio;

    AudioServiceConnection39049(Audio39049 audio)
    {
        this.audio = audio;
    }

    // onServiceConnected and onServiceDisconnected always fire on the UI thread

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) 
    {
        audio.audioService = (AudioService)((ServiceBinder)service).getService();
        audio.audioServiceBound = true;
        
        audio.updatePlaybackControls();

        Audio39049.noOp();
        
        if (audio.audioService.getPlaybackState() == PlaybackState.Paused)
            Audio39049.startBlinking(audio);
        
        if (audio.playlist != null && audio.audioService != null)
        {
            Playlist serviceQueue = audio.audioService.getPlaylist();
            // Hand our playlist to the service unless it already holds one
            
            if (serviceQueue == null || serviceQueue.size() == 0)
            {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.applyPlaylist();
                audio.audioService.setResumeRequested(Audio39049.isResumeRequested());
            }
            else
            {
                // When the track lists differ, neither branch runs: the service keeps its own
                // playlist and the activity keeps its own, unchanged.
                boolean playlistsMatch = audio.playlist.hasSameTracks(serviceQueue);
                if (playlistsMatch)
                {
                    // Same tracks: adopt the service's playlist instance
                    audio.playlist = serviceQueue;
                    
                    audio.audioService.applyPlaylist();
                    audio.audioService.setResumeRequested(Audio39049.isResumeRequested());
                    Audio39049.isResumeRequested();
                    
                    // Set the current playlist
                    PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                    // Pointing the adapter at the same instance keeps the list showing the
                    // playlist the service holds; with no adapter yet, only the field changes.
                    if (adapter != null)
                        adapter.setPlaylist(serviceQueue);
                }
            }
            
            Audio39049.isResumeRequested();
            
            // Auto-play sits inside the playlist block, so with no activity playlist the flag
            // keeps its value for a later connection.
            if (audio.autoPlay)
            {
                Audio39049.playFirstTrack(audio);
                Audio39049.clearAutoPlay(audio);
            }
        }
        
        Audio39049.updateModeIndicators(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the flag is cleared; audioService keeps its last reference.
        audio.audioServiceBound = false;
    }
}
