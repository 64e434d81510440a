package com.mivorio.dev283687.app268631;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page client of the web screen: shows the loading indicator while a page loads and hands
 * market:, mailto: and tel: links to the system.
 */
final class PageClient extends WebViewClient {
	private final Facebook40998 activity;

	PageClient(Facebook40998 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The flag records a load in progress and is set before the indicator appears.
		activity.showProgress = true;
		activity.showLoadingIndicator();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.showProgress = false;
		activity.hideLoadingIndicator();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Any other scheme returns false, and the WebView loads it itself.
		if (!url.startsWith("market:") && !url.startsWith("mailto:") && !url.startsWith("tel:"))
			return false;
		try {
			// If no app handles the scheme, the link is swallowed: nothing opens and true is still
			// returned.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException ignored) {
		}
		return true;
	}
}
