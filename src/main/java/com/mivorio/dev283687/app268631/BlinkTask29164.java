/*
 * Each run sets the current-time view of Audio29164 visible or invisible from nextBlinkVisible,
 * then stores the opposite value, so running it repeatedly makes the view blink.
 */
package com.mivorio.dev283687.app268631;

import android.view.View;

final class BlinkTask29164 implements Runnable
{
	final Audio29164 activity;

	BlinkTask29164(Audio29164 activity)
	{
        this.activity = activity;
	}

	@Override
	public final void run()
    {
        // No view means nothing changes, including the flag.
        if (this.activity.currentTimeView != null)
        {
            if (this.activity.nextBlinkVisible)
            {
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            }
            else
            {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }

            // Toggle so the next run shows the opposite state
            boolean nextState;
            // nextState is the negation of the flag, e.g. false gives true.
            if (!this.activity.nextBlinkVisible)
            {
                nextState = true;
            }
            else
            {
                nextState = false;
            }

            this.activity.nextBlinkVisible = nextState;
        }
    }
}
