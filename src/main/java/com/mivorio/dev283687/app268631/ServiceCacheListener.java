package com.mivorio.dev283687.app268631;

/**
 * Broadcasts the cache's status changes through the service.
 */
class ServiceCacheListener implements CacheListener {
	final AudioCacheService service;

	ServiceCacheListener(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStatusChanged(String uri, CacheState state) {
		// Every change is forwarded unfiltered; the service decides how it is broadcast.
		service.broadcastStatusChange(uri, state);
	}
}
