/*
 * Performs one blink step on blinkView. It shows the view when blinkOn is true and hides it
 * otherwise, then flips the flag so that the next run does the opposite.
 */
package com.mivorio.dev283687.app268631;

import android.view.View;

final class VisibilityToggleTask implements Runnable
{
    final Audio39049 audio;
        
    VisibilityToggleTask(Audio39049 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void run()
    {
        if (audio.blinkView == null) return;
        
        if (audio.blinkOn) audio.blinkView.setVisibility(View.VISIBLE);
        else audio.blinkView.setVisibility(View.INVISIBLE);
        audio.blinkOn = !audio.blinkOn;
    }
}
