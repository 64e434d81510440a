/*
 * Robolectric tests for the Facebook40998 activity's web view. One checks that the activity loads
 * its bundled page and that the refresh menu item reloads it. The other calls the web view client
 * and download listener the activity installs, checking the progress flag, which links stay in the
 * view and which start another activity.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Facebook40998Test {
	@Test
	public void loadsItsPageAndRefreshReloadsIt() {
		Facebook40998 activity = Robolectric.buildActivity(Facebook40998.class).setup().get();
		ShadowWebView web = shadowOf(activity.webView);
		// The page comes from the app's assets rather than the network.
		assertEquals("file:///android_asset/Facebook40998/index.html", web.getLastLoadedUrl());
		// A bare ActionMenuItem carrying R.id.refresh is enough to trigger the refresh branch.
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, R.id.refresh, 0, 0, "Refresh"));
		assertEquals(1, web.getReloadInvocations());
	}

	@Test
	public void pageClientTracksProgressAndHandsOnNonWebLinksAndDownloads() {
		Facebook40998 activity = Robolectric.buildActivity(Facebook40998.class).setup().get();
		ShadowWebView web = shadowOf(activity.webView);
		WebViewClient client = web.getWebViewClient();
		// Page start and finish turn the showProgress flag on and off.
		client.onPageStarted(activity.webView, "file:///android_asset/Facebook40998/index.html", null);
		assertTrue(activity.showProgress);
		client.onPageFinished(activity.webView, "file:///android_asset/Facebook40998/index.html");
		assertFalse(activity.showProgress);

		// false keeps an http link inside the web view.
		assertFalse(client.shouldOverrideUrlLoading(activity.webView, "http://localhost/page.html"));
		// A mailto link is handed to another activity, whose data is the link itself.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:someone@localhost"));
		assertEquals("mailto:someone@localhost", shadowOf(activity).getNextStartedActivity().getDataString());

		// A download is passed on as a view of its URL; the empty user agent and content
		// disposition do not stop it.
		web.getDownloadListener().onDownloadStart("http://localhost/a.mp3", "", "", "audio/mpeg", 1);
		assertEquals("http://localhost/a.mp3", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
