package com.mivorio.dev283687.app268631;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

/**
 * The LruIconCache implements a least recently used (LRU) memory cache for storing the drawables
 * as bitmaps once they have been loaded from the application resources.
 * 
 */
public final class LruIconCache implements IconCache {
	/** The LRU memory cache that is used to store the loaded bitmaps.*/
	private final LruCache cache;
	/** The main app context. The context is used when creating drawables. */
	private WeakReference contextRef = null;
	
	/**
	 * Construct the LruIconCache object.
	 * @param context The Android application context. This is needed when creating drawables.
	 */
	public LruIconCache(Context context) {
		// Uses the Picasso LruCache, sized from the context.
		this.cache = new LruCache(context);
		this.contextRef = new WeakReference(context);
	}

	/**
	 * Retrieve a cached drawable by resourceId. 
	 * @param resourceId The resource ID of the drawable.
	 * @return Returns an instance of {@link Drawable} or null if the drawable is not in the cache.
	 */
	@Override
	public final Drawable getDrawable(int resourceId) {
		// Bitmaps are keyed by the decimal form of the ID, for example 12 becomes "12".
		String key = Integer.toString(resourceId);
		Bitmap bmp = cache.get(key);
		Drawable result = null;
		if (bmp != null) {
			Resources res = null;
			if (contextRef != null) {
				final Context context = (Context)contextRef.get();
				if (context != null) {
					res = context.getResources();
				}
			}
			// A fresh drawable wraps the cached bitmap on each call; with no live context the
			// result is null even on a cache hit.
			if (res != null) {
				return new BitmapDrawable(res, bmp);				
			}
		}
		return result;
	}

	/**
	 * Put a drawable into the icon cache.
	 * @param resourceId The resource ID of the drawable.
	 * @param drawable The drawable to cache.
	 */
	@Override
	public final void putDrawable(int resourceId, Drawable drawable) {
		String key = Integer.toString(resourceId);
		Bitmap bmp = null;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bmpD = (BitmapDrawable)drawable;
			bmp = bmpD.getBitmap();
		} else {
			// Non-bitmap drawables are rendered to a bitmap. A zero or negative intrinsic size, as
			// solid colours report, is raised to 1 so createBitmap does not throw.
			int intrinsicWidth = drawable.getIntrinsicWidth();
			if (intrinsicWidth <= 0) intrinsicWidth = 1;
			int intrinsicHeight = drawable.getIntrinsicHeight();
			if (intrinsicHeight <= 0) intrinsicHeight = 1;
	        // ARGB_8888 keeps transparency.
	        bmp = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bmp);
	        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	        drawable.draw(canvas);
		}
		if (bmp != null) {
			cache.set(key, bmp);
		}
		
	}

	/**
	 * Check if this cache contains drawable.
	 * @param resourceId The resource ID of the drawable.
	 * @return Returns true if the drawable exists in the cache, false if it does not.
	 */
	@Override
	public final boolean containsDrawable(int resourceId) {
		// Calls get, which may also count as a use for LRU ordering.
		String key = Integer.toString(resourceId);
		return (cache.get(key) != null);
	}


}
