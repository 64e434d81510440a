/*
 * Refreshes the seek bar and time label from the service's position. While playback is playing it
 * reposts progressUpdateTask 1000 ms later, so the updates stop once playback stops.
 */
package com.mivorio.dev283687.app268631;

final class ProgressUpdateTask39049 implements Runnable
{
    final Audio39049 audio;
        
    ProgressUpdateTask39049(Audio39049 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void run()
    {
        // Without a service it returns before rescheduling, which ends the loop.
        if (audio.audioService == null)
        {
            return;
        }
        
        if (audio.seekBar != null)
        {
            int progress = audio.audioService.getPosition();
            // A position of -1 is still passed to the seek bar, but the label shows 0:00.
            if (progress != -1)
            {
                audio.seekBar.setProgress(progress);
                Audio39049.setCurrentTime(audio, Audio39049.formatTime(progress)); 
            }
            else
            {
                audio.seekBar.setProgress(progress);
                Audio39049.setCurrentTime(audio, "0:00");
            }
            
            // If playback is still in progress then schedule again after a second
            if (audio.audioService.isPlaying())
                audio.seekBar.postDelayed(audio.progressUpdateTask, 1000);
        }
        else
            Audio39049.noOp();
    }
}
