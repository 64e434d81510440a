/*
 * Connects Audio41576 to the playback service. On connect it keeps the service and marks it bound,
 * refreshes the controls and blinks when playback is paused. It then reconciles the activity's
 * playlist with the service's queue and runs auto-play if the activity asked for it.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection41576
    implements ServiceConnection
{
    final Audio41576 activity;

    AudioServiceConnection41576(Audio41576 activity)
    {
        this.activity = activity;
    }

    // onServiceConnected and onServiceDisconnected always fire on the UI thread

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) 
    {
        activity.audioService = (AudioService)((ServiceBinder)service).getService();
        activity.audioServiceBound = true;
        
        activity.updatePlaybackControls();

        Audio41576.noOp();
        
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
            Audio41576.startBlinking(activity);
        
        if (activity.playlist != null && activity.audioService != null)
        {
            Playlist serviceQueue = activity.audioService.getPlaylist();
            // Hand our playlist to the service unless it already holds one
            
            if (serviceQueue == null || serviceQueue.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.applyPlaylist();
                activity.audioService.setResumeRequested(Audio41576.isResumeRequested());
            }
            else
            {
                // If the tracks do not match, nothing is handed over or adopted; each side goes on
                // with the playlist it already had.
                boolean playlistsMatch = activity.playlist.hasSameTracks(serviceQueue);
                if (playlistsMatch)
                {
                    // Same tracks: adopt the service's playlist instance
                    activity.playlist = serviceQueue;
                    
                    activity.audioService.applyPlaylist();
                    activity.audioService.setResumeRequested(Audio41576.isResumeRequested());
                    Audio41576.isResumeRequested();
                    
                    // Set the current playlist
                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    // The adapter is switched to the shared instance, so the list and the service
                    // read the same Playlist object; a null adapter is skipped.
                    if (adapter != null)
                        adapter.setPlaylist(serviceQueue);
                }
            }
            
            Audio41576.isResumeRequested();
            
            // Auto-play is only reached when the activity had a playlist, so without one the flag
            // stays as it was.
            if (activity.autoPlay)
            {
                Audio41576.playFirstTrack(activity);
                Audio41576.clearAutoPlay(activity);
            }
        }
        
        Audio41576.updateModeIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // audioService is not cleared here, only the bound flag.
        activity.audioServiceBound = false;
    }
}
