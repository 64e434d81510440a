package com.mivorio.dev283687.app268631;

import android.widget.SeekBar;

/**
 * Seeks Audio39049's playback once per progress change while the user drags, not on release.
 */
final class SeekBarListener39049 implements SeekBar.OnSeekBarChangeListener
{
    final Audio39049 activity;
        
    SeekBarListener39049(Audio39049 activity)
    {
        this.activity = activity;
    }
    
    /**
     * Called for programmatic changes too, such as the progress task's setProgress calls.
     */
    @Override
    public final void onProgressChanged(SeekBar observed, int progress, boolean user) {
        // Don't do anything unless the user "dragged" the thumb
        if (user && activity.audioService != null)
        {
            // The label moves even when another playlist is playing, so the time shown can differ from
            // playback.
            if (activity.isServicePlayingPlaylist()) activity.audioService.seekTo(progress);
            Audio39049.setCurrentTime(activity, Audio39049.formatTime(progress));
        }
    }
    
    /**
     * Touch start and stop stay empty because each drag step has already sought.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
