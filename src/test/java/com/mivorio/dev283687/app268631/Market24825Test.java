/*
 * Robolectric tests for Market24825.runIntent, which starts a view of the app's store page. With
 * no activity checks, the market: link is started as is; when only an http browser is installed
 * and activity checks are on, the web link is started instead.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Market24825Test {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void plainDeviceOpensTheMarketLink() {
		// By default the shadow application starts any intent without checking for a handler.
		new Market24825().runIntent(app);
		assertEquals("market://details?id=com.mivorio.dev283687.app268631", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void webLinkWhenNoAppHandlesTheMarketLink() {
		// Only a browser is installed: market: links find no app.
		ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
		// Registers a browser that handles only http views, so the market: scheme finds no app.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
		// With checks on, starting an intent no activity handles fails, which pushes runIntent
		// onto the web link.
		shadowOf(app).checkActivities(true);

		new Market24825().runIntent(app);
		assertEquals("http://play.google.com/store/apps/details?id=com.mivorio.dev283687.app268631", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
