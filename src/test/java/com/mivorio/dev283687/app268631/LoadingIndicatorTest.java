/*
 * Checks LoadingIndicator's blink timing on the main looper: one toggle at once, one every 500 ms
 * after, none after stopBlinking.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingIndicatorTest {
	@Test
	public void blinksEveryHalfSecondUntilStopped() {
		AtomicInteger toggles = new AtomicInteger();
		LoadingIndicator indicator = new LoadingIndicator(toggles::incrementAndGet);
		indicator.startBlinking();
		// The first toggle runs as soon as the looper is idled, with no delay.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, toggles.get());
		// 1000 ms more brings toggles at 500 ms and 1000 ms: 1 + 2 = 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(3, toggles.get());
		indicator.stopBlinking();
		// Two further seconds would be four more toggles if any were still scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(3, toggles.get());
	}
}
