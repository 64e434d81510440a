/*
 * Restores the ScrollView's vertical offset from the activity's trackInfoScrollY, with the
 * horizontal offset held at 0.
 */
package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable
{
	final Audio29116 activity;
	final ScrollView scrollView;

	ScrollToPositionTask(Audio29116 activity, ScrollView scrollView)
	{
        this.activity = activity;
        this.scrollView = scrollView;
	}

	@Override
	public final void run()
    {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
