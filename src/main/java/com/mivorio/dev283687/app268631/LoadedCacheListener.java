package com.mivorio.dev283687.app268631;

/**
 * Listener of a cache that was loaded from a file; reaches the service through the loader receiver.
 */
class LoadedCacheListener extends ServiceCacheListener {
	/**
	 * Only the receiver's service is passed on; the receiver itself is not stored.
	 */
	LoadedCacheListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
		super(receiver.service);
	}
}
