package com.mivorio.dev283687.app268631;

/**
 * Stand-in for the Amazon Mobile Ads ad network, an outside service not available here. It shows no ad.
 */
final class AmazonAd {
}
