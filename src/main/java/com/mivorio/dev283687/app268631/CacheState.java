package com.mivorio.dev283687.app268631;

/**
 * State of one cache entry; its name() travels in the STATUS extra.
 */
public enum CacheState {
	/**
	 * Only name() is sent in the STATUS extra, so renaming a constant changes what receivers see;
	 * reordering does not.
	 */
	NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
