/*
 * Connects Audio29164 to the playback service: the service reference and bound flag are stored,
 * the seek bar is refreshed, and the two playlists are reconciled before any pending auto-play
 * starts. A non-empty service playlist wins only when hasSameSource says both come from the same
 * source; a null or empty one is overwritten by the activity's list. Disconnect only resets the
 * bound flag.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection29164 implements ServiceConnection
{
	final Audio29164 activity;

	AudioServiceConnection29164(Audio29164 activity)
	{
        this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        this.activity.audioService = (AudioService)((ServiceBinder)binder).getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        Audio29164.isViewTraceEnabled();
        // A paused service gets its own handling first, before any playlist work.
        if (this.activity.audioService.getPlaybackState() == PlaybackState.Paused)
        {
            Audio29164.handlePausedService(this.activity);
        }

        if (this.activity.playlist != null && this.activity.audioService != null)
        {
            Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            // For example a service playlist with count 0 takes the else branch and receives the
            // activity's playlist.
            if (servicePlaylist != null && servicePlaylist.getCount() != 0)
            {
                // If the sources differ, both playlists stay as they are.
                if (this.activity.playlist.hasSameSource(servicePlaylist))
                {
                    this.activity.playlist = servicePlaylist;
                    this.activity.audioService.applyPlaylist();
                    this.activity.audioService.setResumeRequested(Audio29164.isResumeRequested());
                    Audio29164.isResumeRequested();
                    // The list adapter is switched to the service's playlist object so its rows
                    // follow it; a null adapter is skipped.
                    PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
                    if (adapter != null)
                    {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            else
            {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.applyPlaylist();
                this.activity.audioService.setResumeRequested(Audio29164.isResumeRequested());
            }

            Audio29164.isResumeRequested();
            // The first track is auto-played only after the playlist is settled, so it is
            // taken from the final list.
            if (this.activity.autoPlay)
            {
                Audio29164.playFirstTrack(this.activity);
                Audio29164.clearAutoPlay(this.activity);
            }
        }

        // Runs on every connect, including when the activity had no playlist.
        Audio29164.finishServiceSetup(this.activity);
    }

	@Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.activity.serviceBound = false;
    }
}
