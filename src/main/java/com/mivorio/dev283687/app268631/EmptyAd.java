/*
 * An ad provider that never loads or shows anything: every display method returns false or null,
 * and its priority and timeout are both 0.
 */
package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyAd extends AdProvider {

	@Override
	public final View inflateView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected final boolean isLoaded() {
		return false;
	}

	@Override
	public final boolean showFullscreen(Activity activity) {
		return false;
	}

	@Override
	public final boolean showInline(Activity activity, ViewGroup group,
			AdPosition position) {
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
