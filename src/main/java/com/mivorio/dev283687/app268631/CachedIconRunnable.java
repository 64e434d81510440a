package com.mivorio.dev283687.app268631;

import android.graphics.drawable.Drawable;

/**
 * Utility class to deliver a cached drawable on the UI thread.
 * 
 */
final class CachedIconRunnable implements Runnable {
	/** The drawable request. */
	final IconRequest request;
	/** A reference to the IconLoadRunnable instance. */
	final IconLoadRunnable loader;

	/**
	 * Construct the CachedIconRunnable with a drawable request and loader.
	 * @param iconRequest The request to process.
	 */
	CachedIconRunnable(IconLoadRunnable loader, IconRequest iconRequest) {
		this.loader = loader;
		this.request = iconRequest;
	}
	
	/**
	 * Retrieve the drawable from the icon cache and deliver it via the callback.
	 */
	@Override
	public final void run() {
		if (request.callback != null) {
			Drawable d = null;
			// The entry may have been evicted since it was queued; in that case nothing is
			// delivered.
			if ((d = loader.owner.cache.getDrawable(request.index)) != null) {
				request.callback.onDrawableLoaded(d);
			}
		}
	}
}
