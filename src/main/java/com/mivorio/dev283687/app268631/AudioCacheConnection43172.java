/*
 * Connects Audio43172 to its cache service. On connect it stores the service, sets
 * cacheServiceBound, requests the activity's own cache file and syncs. On disconnect it clears the
 * flag and the service reference.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection43172
	implements ServiceConnection
{
	final Audio43172 activity;
	
	AudioCacheConnection43172(Audio43172 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// The binder must be a ServiceBinder whose service is an AudioCacheService, or this cast
		// throws ClassCastException.
		activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
		activity.cacheServiceBound = true;
		activity.cacheService.requestCache("Audio43172_cache.dat");
		activity.syncCache();
		Audio43172.isResumeRequested();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.cacheServiceBound = false;
		// The service reference is cleared once the connection drops.
		Audio43172.clearCacheService(activity);
		Audio43172.isResumeRequested();
	}
}
