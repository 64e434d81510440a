package com.mivorio.dev283687.app268631;

/**
 * What follows the deletion of a cached file: the entry is unflagged, set READY and DELETED is
 * broadcast.
 */
class CachedFileDeletedRunnable implements Runnable {
	final AudioCacheService service;
	final String uri;
	final String path;

	CachedFileDeletedRunnable(AudioCacheService service, String uri, String path) {
		this.service = service;
		this.uri = uri;
		this.path = path;
	}

	/**
	 * Order matters to listeners: when DELETED is broadcast, the entry is already unflagged and
	 * READY.
	 */
	@Override
	public void run() {
		service.setFlag(uri, false);
		service.setStatus(uri, CacheState.READY);
		service.broadcastDeleted(uri, path);
	}
}
