/*
 * Binds Audio43241 to the cache service. Connecting stores the service, marks it bound, asks for
 * the Audio43241 cache file and syncs the activity. Disconnecting clears the bound flag and drops
 * the reference.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection43241
	implements ServiceConnection
{
	final Audio43241 activity;
	
	AudioCacheConnection43241(Audio43241 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// Needs a ServiceBinder holding an AudioCacheService; any other binder throws
		// ClassCastException here.
		activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		activity.cacheServiceBound = true;
		activity.audioCacheService.requestCache("Audio43241_cache.dat");
		activity.syncCache();
		Audio43241.isResumeRequested();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.cacheServiceBound = false;
		// The cache service reference is cleared on disconnect.
		Audio43241.clearCacheService(activity);
		Audio43241.isResumeRequested();
	}
}
