/*
 * Robolectric test that every ad the selector picks is an enabled StaticBannerAd whose source is
 * that selector; twenty draws are taken so that a choice that varies from call to call would show
 * up.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSelectorTest {
	@Test
	public void onlyTheStaticBannerIsConfigured() {
		AdSelector selector = new AdSelector();
		for (int i = 0; i < 20; i++) {
			AdProvider ad = selector.selectAd();
			assertTrue(ad instanceof StaticBannerAd);
			assertSame(selector, ad.source);
			assertTrue(ad.enabled);
		}
	}
}
