package com.mivorio.dev283687.app268631;

import android.graphics.drawable.Drawable;

/**
 * Interface to the IconCache classes.
 * 
 */
public interface IconCache {
	/**
	 * Retrieve a cached drawable by resourceId. 
	 * @param resourceId The resource ID of the drawable.
	 * @return Returns an instance of {@link Drawable} or null if the drawable is not in the cache.
	 */
	Drawable getDrawable(int resourceId);
	
	/**
	 * Put a drawable into the icon cache.
	 * @param resourceId The resource ID of the drawable.
	 * @param drawable The drawable to cache.
	 */
	void putDrawable(int resourceId, Drawable drawable);
	
	/**
	 * Check if this cache contains drawable.
	 * @param resourceId The resource ID of the drawable.
	 * @return Returns true if the drawable exists in the cache, false if it does not.
	 */
	boolean containsDrawable(int resourceId);
}
