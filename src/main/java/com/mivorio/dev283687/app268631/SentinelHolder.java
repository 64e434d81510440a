package com.mivorio.dev283687.app268631;

/**
 * Holder for the single {@link Sentinel} instance.
 */
final class SentinelHolder {
	/**
	 * The single sentinel object.
	 */
	public static final Sentinel instance = new Sentinel();
}
