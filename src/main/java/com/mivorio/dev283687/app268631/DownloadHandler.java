/*
 * Passes each download the web screen starts to the system as a view of its URL, and drops it
 * silently when no app handles it.
 */
package com.mivorio.dev283687.app268631;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands the web screen's downloads to the system.
 */
final class DownloadHandler implements DownloadListener {
	private final Facebook40998 activity;

	DownloadHandler(Facebook40998 activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			// Only the URL is used; the user agent, disposition, MIME type and length are ignored.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException ignored) {
		}
	}
}
