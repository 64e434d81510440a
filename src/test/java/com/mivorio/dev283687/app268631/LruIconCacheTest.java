/*
 * Checks that LruIconCache can store a drawable with no bitmap behind it, a ColorDrawable, and
 * return a drawable for the same key.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LruIconCacheTest {
	@Test
	public void drawableWithoutBitmapIsRenderedAndCached() {
		LruIconCache cache = new LruIconCache(RuntimeEnvironment.getApplication());
		assertFalse(cache.containsDrawable(3));
		// Key 3 was absent a line earlier, so the put alone makes containsDrawable true.
		cache.putDrawable(3, new ColorDrawable(Color.RED));
		assertTrue(cache.containsDrawable(3));
		assertNotNull(cache.getDrawable(3));
	}
}
