package com.mivorio.dev283687.app268631;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * The ImageViewDrawableTarget implements the DrawableCallback interface and provides a target
 * to display a loaded drawable on an ImageView.
 * 
 */
public final class ImageViewDrawableTarget implements DrawableCallback {
	/** A soft reference to the ImageView allows garbage collection in the event the view is unloaded/destroyed. */
	private final SoftReference viewRef;
	/** The request ID. The drawable is only shown if the view's tag still holds this ID. */
	private final int requestId;
	
	/**
	 * Construct an ImageViewDrawableTarget for a particular requestId.
	 * @param v The ImageView to display results.
	 * @param requestId The request ID compared against the view's tag when the drawable arrives.
	 */
	public ImageViewDrawableTarget(ImageView v, int requestId) {
		// Soft reference so the pending load does not keep the view from being collected.
		viewRef = new SoftReference(v);
		this.requestId = requestId;
	}

	/**
	 * Display the drawable on the view.
	 */
	@Override
	public final void onDrawableLoaded(Drawable drawable) {
		ImageView imageView = (ImageView)viewRef.get();
		if (imageView != null) {
			Object o = imageView.getTag();
			// A recycled view carries a newer request ID, so a late drawable for an old request is
			// dropped.
			if (o != null && o instanceof Integer) {
				int id = ((Integer)o).intValue();
				if (id == requestId) {
					// Clearing the tag makes any duplicate delivery of the same request be
					// ignored.
					imageView.setTag(null);
					imageView.setImageDrawable(drawable);
				}
			}
		}
	}
}
