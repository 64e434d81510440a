package com.mivorio.dev283687.app268631;

/**
 * Picks the ad to show for one request.
 */
public interface AdSource {
	/**
	 * Called once per ad request; the result is the provider to show.
	 */
	AdProvider selectAd();
}
