/*
 * Robolectric tests for IconLoader: a load request for icon 1 must reach its callback with a
 * drawable, both normally and after the loader's typed array has been recycled. Each test polls
 * for up to about 5 s until the loader's thread field is cleared, then idles the main looper so
 * the callback posted there runs.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconLoaderTest {
	@Test
	public void loadQueuesTheRequestAndDeliversTheIconOnTheMainThread() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The loader gets an empty LruIconCache, so the icon has to be loaded rather than found.
		IconLoader loader = new IconLoader(new LruIconCache(context), context);
		final Drawable[] delivered = new Drawable[1];
		loader.load(1, new DrawableCallback() {
			@Override
			public void onDrawableLoaded(Drawable drawable) {
				delivered[0] = drawable;
			}
		});
		// Up to 500 waits of 10 ms; a null thread field is taken to mean the loader's work is
		// done.
		for (int i = 0; i < 500 && loader.thread != null; i++) Thread.sleep(10);
		// The drawable is delivered through the main looper, so it is null until this idle runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(delivered[0]);
	}

	@Test
	public void loadAfterTheArrayIsRecycledStillDeliversTheIcon() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IconLoader loader = new IconLoader(new LruIconCache(context), context);
		// Recycled before any load, so the load must still produce the icon afterwards.
		loader.recycleTypedArray();
		final Drawable[] delivered = new Drawable[1];
		loader.load(1, new DrawableCallback() {
			@Override
			public void onDrawableLoaded(Drawable drawable) {
				delivered[0] = drawable;
			}
		});
		for (int i = 0; i < 500 && loader.thread != null; i++) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(delivered[0]);
	}
}
