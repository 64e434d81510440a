package com.mivorio.dev283687.app268631;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * This is the drawable loader runnable that retrieves the drawables on a background thread.
 * It returns when the request queue is empty.
 */
final class IconLoadRunnable implements Runnable {
	/** Reference to the IconLoader that owns this request.  */
	final IconLoader owner;
	
	/**
	 * Construct an IconLoadRunnable.
	 * @param loader The IconLoader that owns this object.
	 */
	IconLoadRunnable(IconLoader loader) {
		this.owner = loader;
	}
	
	/** Loads the queued drawables, caches them and returns the results in the callback interface.
	 *  Ensures that the requests are executed in order. */
	@Override
	public final void run() {
		//This code runs in a single background thread.
		synchronized(this) {
			// Drains the queue and then returns, so a new thread is needed once it has emptied.
			IconRequest r;
			// Removes from the front so requests are served in FIFO order.
			while ((r = owner.next()) != null) {
				Drawable drawable = null;
				if (r != null) {
					// Both checks are needed because an entry may be evicted between them; the
					// runnable reads the cache again on the UI thread.
					if (owner.cache.containsDrawable(r.index) && owner.cache.getDrawable(r.index) != null) {
						// The drawable is in the cache we can deliver that
						owner.handler.post(new CachedIconRunnable(this, r));
					} else {
						// We need to load a drawable
						Context context = null;
						if (owner.contextRef != null) {
							context = (Context)owner.contextRef.get();
						}
						TypedArray typedArray = null;
						if (owner.typedArrayRef != null) {
							typedArray = (TypedArray)owner.typedArrayRef.get();
						}
						//If the typed array is null, load it from the context
						if (typedArray == null && context != null) {
							// Reloads the array if it was collected, recycling any previous one.
							owner.loadTypedArray(context.getResources());
							if (owner.typedArrayRef != null) {
								typedArray = (TypedArray)owner.typedArrayRef.get();
							}
						}
						// Out-of-range or negative indexes are silently skipped, and their callback
						// never fires.
						if (context != null && typedArray != null && r != null && r.index >= 0 && r.index < 0xffffff) {
							// Sanity check on the icon request index.
							// we'd expect it to be in the range 0 to length of the icon array
							if (r.index < typedArray.length()) {
								try {
									if ((drawable = typedArray.getDrawable(r.index)) != null) {
										// store drawable in cache and forward to view on UI thread
										owner.cache.putDrawable(r.index, drawable);
										// Posting to the handler delivers the result on the UI
										// thread.
										owner.handler.post(new IconDeliverRunnable(this, r, drawable));
									}
								} catch(Resources.NotFoundException e) {
								}
							}
						}
					}
				}
			}
		}
		
	}
}
