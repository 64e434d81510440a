package com.mivorio.dev283687.app268631;

import android.graphics.drawable.Drawable;

/**
 * Drawable callback interface used by the icon loader.
 * 
 */
public interface DrawableCallback {
	/**
	 * This method is called once the associated drawable is loaded. 
	 * @param drawable The loaded drawable.
	 */
	void onDrawableLoaded(Drawable drawable);
}
