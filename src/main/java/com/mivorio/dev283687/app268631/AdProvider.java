package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad provider; the selector that picked it sets its source and enables it.
 */
public abstract class AdProvider {

	/**
	 * Null until a selector picks this provider.
	 */
	AdSource source;
	/**
	 * Starts false; the selector sets it together with source.
	 */
	boolean enabled;

	public abstract View inflateView(LayoutInflater inflater);

	public abstract boolean showFullscreen(Activity activity);

	public abstract boolean showInline(Activity activity, ViewGroup group, AdPosition position);

	protected abstract boolean isLoaded();

	protected abstract boolean isViewReady(View v);

	protected abstract int getPriority();

	protected abstract int getTimeout();
}
