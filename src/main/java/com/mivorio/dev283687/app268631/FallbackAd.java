/*
 * An ad provider that never shows anything: it inflates no view, shows no fullscreen or inline ad,
 * is never loaded or ready, and returns zero for its priority and timeout.
 */
package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's fallback when no ad network serves: it shows nothing.
 */
public final class FallbackAd extends AdProvider {

	@Override
	public final View inflateView(LayoutInflater inflater) {
		// Callers of inflateView must accept a null view from this provider.
		return null;
	}

	@Override
	public final boolean showFullscreen(Activity activity) {
		return false;
	}

	@Override
	public final boolean showInline(Activity activity, ViewGroup group, AdPosition position) {
		return false;
	}

	@Override
	protected final boolean isLoaded() {
		return false;
	}

	@Override
	protected final boolean isViewReady(View v) {
		return false;
	}

	@Override
	protected final int getPriority() {
		return 0;
	}

	@Override
	protected final int getTimeout() {
		return 0;
	}
}
