/*
 * Performs one blink step: the view is made visible or invisible according to blinkOn, and the
 * flag is inverted so that successive runs alternate.
 */
package com.mivorio.dev283687.app268631;

import android.view.View;

final class VisibilityToggleTask41576 implements Runnable
{
    final Audio41576 activity;
        
    VisibilityToggleTask41576(Audio41576 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        // With no view, the flag is not flipped, so the phase holds until a view exists.
        if (activity.blinkView == null) return;
        
        if (activity.blinkOn) activity.blinkView.setVisibility(View.VISIBLE);
        else activity.blinkView.setVisibility(View.INVISIBLE);
        activity.blinkOn = !activity.blinkOn;
    }
}
