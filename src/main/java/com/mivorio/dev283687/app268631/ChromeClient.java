package com.mivorio.dev283687.app268631;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the web screen; the platform defaults serve it.
 */
final class ChromeClient extends WebChromeClient {
	/**
	 * The activity is accepted but not kept; nothing is overridden.
	 */
	ChromeClient(Facebook40998 activity) {
	}
}
