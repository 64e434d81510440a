package com.mivorio.dev283687.app268631;

/**
 * A marker object. Only the single instance held by {@link SentinelHolder} is created.
 *
 */
public final class Sentinel {
	/**
	 * Private, so only the package constructor taking a byte can create the instance.
	 */
	private Sentinel() {
	}

	Sentinel(byte b) {
		this();
	}
}
