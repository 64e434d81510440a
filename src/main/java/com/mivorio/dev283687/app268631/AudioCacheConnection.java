/*
 * Receives the bind and unbind callbacks for the cache service and writes the service reference
 * and the bound flag into Audio29116 fields that other code reads. On connect it asks the service
 * for this activity's cache file, then has the activity sync with it.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Audio29116 to the cache service; cacheServiceBound mirrors whether that binding is live.
 */
final class AudioCacheConnection implements ServiceConnection
{
	final Audio29116 activity;

	AudioCacheConnection(Audio29116 activity)
	{
        this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
        // throw ClassCastException.
        this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.activity.cacheServiceBound = true;
        this.activity.audioCacheService.requestCache("Audio29116_cache.dat");
        this.activity.syncCache();
        Audio29116.isResumeRequested();
    }

	@Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.activity.cacheServiceBound = false;
        Audio29116.clearCacheService(this.activity);
        Audio29116.isResumeRequested();
    }
}
