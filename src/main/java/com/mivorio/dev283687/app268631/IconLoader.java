package com.mivorio.dev283687.app268631;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The IconLoader class retrieves drawables from the resources on a background thread.
 * 
 * The IconLoader caches the drawables in a {@link IconCache} and places the request in a FIFO queue.
 * Once the drawable is retrieved the {@link DrawableCallback} interface is called with the result. 
 * 
 */
public final class IconLoader {
	/** The main thread handler. We use this to get the drawable callback onto the main (UI) thread. */
	final Handler handler = new Handler();
	/** The main loader runnable that retrieves the drawables on a background thread. */
	final IconLoadRunnable runnable = new IconLoadRunnable(this);
	/** A weak reference to the app context. We need a context when loading the TypedArray. */
	WeakReference contextRef = null;
	/** A weak reference to the typed array. */
	WeakReference typedArrayRef = null;
	/** The resource ID of the icon array. */
	private int iconArrayResId = 0;
	/** The main loader thread, started by load; null once the loader runnable has emptied the queue. */
	Thread thread = new Thread(runnable);
	/** The icon cache used to cache loaded drawables. If we access the same drawable again it is likely to be in the cache. */
	final IconCache cache;
	/** The request queue. We need to complete this in order. */
	final ArrayList queue;
	
	/**
	 * Construct an IconLoader with the necessary icon cache and app context.
	 * @param cache The icon cache.
	 * @param context The app context.
	 */
	IconLoader(IconCache cache, Context context) {
		// The cache, queue and thread are set up here; load starts the thread.
		this.cache = cache;
		this.queue = new ArrayList();
	
		this.iconArrayResId = R.array.activity_000_icons;
		this.contextRef = new WeakReference(context);
		// Without resources the typed array reference stays null, and the runnable loads it later
		// from the context.
		Resources res = context.getResources();
		if (res != null) {
			this.typedArrayRef = new WeakReference(res.obtainTypedArray(R.array.activity_000_icons));
		}
	}
	
	/** Queue a request for the icon at index in the icon array, starting the loader thread when it is idle. */
	public final void load(int index, DrawableCallback callback) {
		IconRequest request = new IconRequest(this);
		request.index = index;
		request.callback = callback;
		synchronized (queue) {
			queue.add(request);
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(runnable);
				thread.start();
			}
		}
	}

	/** Take the next request, or return null and mark the thread finished when the queue is empty. */
	final IconRequest next() {
		synchronized (queue) {
			if (queue.isEmpty()) thread = null;
			return queue.isEmpty() ? null : (IconRequest) queue.remove(0);
		}
	}

	/**
	 * Recycle the typed array. The TypedArray is used when loading drawables from the resources and should be recycled when the app finishes.
	 */
	public final void recycleTypedArray() {
		// The array is held only weakly, so it may already have been collected and cannot be
		// recycled.
		if (typedArrayRef != null) {
			final TypedArray typedArray = (TypedArray)typedArrayRef.get();
			if (typedArray != null) {
				typedArray.recycle();
			}
			// Dropped so a later request loads a fresh array instead of reading the recycled one.
			typedArrayRef = null;
		}
	}

	/**
	 * Load the typed array from the resources, recycling the previous one first.
	 * The TypedArray is used when loading drawables from the resources and should be recycled when the app finishes.
	 * @param res The app resources to use when loading the typed array with the icons. 
	 */
	public final void loadTypedArray(Resources res) {
		// The old array is recycled first so that two are never held at once.
		recycleTypedArray();
		if (res != null) {
			typedArrayRef = new WeakReference(res.obtainTypedArray(iconArrayResId));
		}
	}

}
