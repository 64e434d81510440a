package com.mivorio.dev283687.app268631;

import android.widget.ScrollView;

/**
 * Restores Audio29164's track info scroll offset once the view is laid out.
 */
final class ScrollToPositionTask29164 implements Runnable
{
	final Audio29164 activity;
	final ScrollView scrollView;

	ScrollToPositionTask29164(Audio29164 activity, ScrollView scrollView)
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run()
	{
		// The vertical offset is read now, not when the task was built; ScrollView clamps it to
		// the content.
		this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
	}
}
