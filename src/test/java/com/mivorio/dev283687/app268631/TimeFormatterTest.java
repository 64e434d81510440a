/*
 * Checks formatting of milliseconds: seconds are truncated, so 999 gives 0:00. Below an hour it
 * writes minutes and two-digit seconds, and from 3600000 it adds hours, so 3665000 gives 1:01:05.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {
	@Test
	public void minutesAndSecondsUntilOneHourThenHours() {
		assertEquals("0:00", TimeFormatter.formatTime(999));
		assertEquals("0:59", TimeFormatter.formatTime(59999));
		assertEquals("1:00", TimeFormatter.formatTime(60000));
		assertEquals("59:59", TimeFormatter.formatTime(3599999));
		assertEquals("1:00:00", TimeFormatter.formatTime(3600000));
		assertEquals("1:01:05", TimeFormatter.formatTime(3665000));
	}
}
