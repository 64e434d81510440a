/*
 * Binds the activity to the cache service, loads the cache from a fixed file name and syncs the
 * activity with it. On disconnect it clears the bound flag and drops the activity's service
 * reference.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection43169 implements ServiceConnection {
	final Audio43169 activity;

	CacheServiceConnection43169(Audio43169 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder rawBinder) {
		activity.cacheService = (AudioCacheService) ((ServiceBinder) rawBinder).getService();
		activity.cacheServiceBound = true;
		// The cache file is loaded before syncCache so the sync sees the stored entries.
		activity.cacheService.loadCache("Audio43169_cache.dat");
		activity.syncCache();
		Audio43169.isResumeRequested();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.cacheServiceBound = false;
		Audio43169.clearCacheService(activity);
		Audio43169.isResumeRequested();
	}
}
