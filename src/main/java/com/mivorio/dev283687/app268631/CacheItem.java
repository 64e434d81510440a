package com.mivorio.dev283687.app268631;

/**
 * One cache entry: file path, state, progress (resume position) and the cached flag.
 */
public class CacheItem {
	/**
	 * Empty rather than null, so an entry from empty() still has a usable path.
	 */
	String path = "";
	CacheState state = CacheState.NONE;
	int progress;
	boolean cached;

	/** an entry for an unknown key */
	static CacheItem empty() {
		return new CacheItem();
	}

	public CacheState getState() {
		return state;
	}

	/** the flag set by CacheStore.setFlag: the file is in the cache */
	public boolean isCached() {
		return cached;
	}

	/**
	 * Same value as isCached; both names read the one cached field.
	 */
	public boolean isFlagged() {
		return isCached();
	}

}
