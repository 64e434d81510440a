package com.mivorio.dev283687.app268631;

/**
 * A marker object. Only the single instance held by {@link SentinelHolder} is created.
 *
 */
public final class Sentinel {
	/**
	 * Package-private; only {@link SentinelHolder} creates the instance.
	 */
	Sentinel() {
	}
}
