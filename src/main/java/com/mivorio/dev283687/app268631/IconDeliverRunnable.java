package com.mivorio.dev283687.app268631;

import android.graphics.drawable.Drawable;

/**
 * Utility class to deliver a drawable request on the UI thread.
 * 
 */
final class IconDeliverRunnable implements Runnable {
	/** The drawable request. */
	final IconRequest request;
	/** The drawable retrieved from the app resources. */
	final Drawable drawable;
	/** A reference to the IconLoadRunnable instance. */
	final IconLoadRunnable loader;
	
	/**
	 * Construct the IconDeliverRunnable with the loader, request and drawable.
	 * @param runnable The loader runnable that created this object.
	 * @param iconRequest The request to deliver.
	 * @param d The loaded drawable.
	 */
	IconDeliverRunnable(IconLoadRunnable runnable, IconRequest iconRequest, Drawable d) {
		this.loader = runnable;
		this.request = iconRequest;
		this.drawable = d;
	}
	
	/**
	 * Pass the drawable to the request callback.
	 */
	@Override
	public final void run() {
		// A request without a callback is dropped.
		if (request.callback != null) {
			request.callback.onDrawableLoaded(drawable);
		}
	}	
}
