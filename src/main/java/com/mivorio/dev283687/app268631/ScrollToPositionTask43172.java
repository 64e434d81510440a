/*
 * Scrolls the given ScrollView to x 0 and the activity's trackInfoScrollY, reading that offset
 * when run, not when built.
 */
package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

final class ScrollToPositionTask43172 
	implements Runnable
{
	final Audio43172 activity;
	final ScrollView scrollView;
	
	ScrollToPositionTask43172(Audio43172 activity, ScrollView scrollView)
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run()
	{
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
