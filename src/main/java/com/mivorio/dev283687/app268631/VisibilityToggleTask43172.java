/*
 * Performs one blink step on the current-time view: shows it if nextBlinkVisible is set, otherwise
 * hides it, then flips the flag. True gives VISIBLE now and INVISIBLE next run. A null view skips
 * both steps.
 */
package com.mivorio.dev283687.app268631;

import android.view.View;

final class VisibilityToggleTask43172 
	implements Runnable
{
	final Audio43172 activity;
	
	VisibilityToggleTask43172(Audio43172 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.timeCurrentView != null)
		{
			if (activity.nextBlinkVisible)
			{
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			// Flip so the next run shows the opposite state
			activity.nextBlinkVisible = !activity.nextBlinkVisible;
		}
	}
}
