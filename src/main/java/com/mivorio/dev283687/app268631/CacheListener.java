package com.mivorio.dev283687.app268631;

/**
 * Told of every status change in a cache.
 */
public interface CacheListener {
	/**
	 * Gets only the uri and its new state, not the whole CacheItem.
	 */
	void onStatusChanged(String uri, CacheState state);
}
