/*
 * Each run toggles Audio43241's current-time view once: nextBlinkVisible picks VISIBLE or
 * INVISIBLE, then is inverted for the next run. If the view is null, nothing changes, including
 * the flag.
 */
package com.mivorio.dev283687.app268631;

import android.view.View;

final class VisibilityToggleTask43241 
	implements Runnable
{
	final Audio43241 activity;
	
	VisibilityToggleTask43241(Audio43241 activity)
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
