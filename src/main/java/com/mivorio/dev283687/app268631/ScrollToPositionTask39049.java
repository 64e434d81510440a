/*
 * When run, scrolls the track info view back to the saved vertical offset trackInfoScrollY, always
 * at horizontal position 0.
 */
package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

final class ScrollToPositionTask39049 implements Runnable
{    
    final Audio39049 audio;
    final ScrollView scrollView;
    
    ScrollToPositionTask39049(Audio39049 audio, ScrollView scrollView)
    {
        this.audio = audio;
        this.scrollView = scrollView;
    }
    
    @Override
    public final void run() {                    
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
