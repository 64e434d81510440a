/*
 * Ad provider that needs no loading: it is always reported loaded and never shows fullscreen, and
 * each banner is inflated from a local layout when asked for and opens clickUrl with ACTION_VIEW
 * when tapped.
 */
package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's own banner: a fixed view that opens its click URL when tapped.
 */
public final class StaticBannerAd extends AdProvider {

	private final String clickUrl;

	StaticBannerAd(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	@Override
	public final View inflateView(LayoutInflater inflater) {
		// The null parent means the layout's root params are not applied; the caller adds the view
		// itself.
		View banner = inflater.inflate(R.layout.static_banner, null);
		banner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The tapped view's context starts the activity, so the listener holds no activity
				// of its own.
				v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
			}
		});
		return banner;
	}

	@Override
	public final boolean showFullscreen(Activity activity) {
		return false;
	}

	/** Adds the banner to the group unless the position has no slot. */
	@Override
	public final boolean showInline(Activity activity, ViewGroup group, AdPosition position) {
		if (position == AdPosition.NONE) {
			return false;
		}
		// Each call inflates a new view, so calling this twice adds two banners to the group.
		group.addView(inflateView(activity.getLayoutInflater()));
		return true;
	}

	@Override
	protected final boolean isLoaded() {
		return true;
	}

	@Override
	protected final boolean isViewReady(View v) {
		return v != null;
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
