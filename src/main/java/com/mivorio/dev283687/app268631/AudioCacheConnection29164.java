/*
 * Receives the bind and unbind callbacks for the cache service on behalf of Audio29164, storing
 * the service reference and bound flag in the activity's fields. On connect it requests the
 * activity's own cache file and then syncs; on disconnect the activity's disconnect handler runs.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Audio29164 to the cache service; the cacheServiceBound flag mirrors whether that binding is live.
 */
final class AudioCacheConnection29164 implements ServiceConnection
{
	final Audio29164 activity;

	AudioCacheConnection29164(Audio29164 activity)
	{
        this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // Both casts assume the binder is a ServiceBinder serving an AudioCacheService, otherwise
        // ClassCastException is thrown.
        this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.activity.cacheServiceBound = true;
        this.activity.audioCacheService.requestCache("Audio29164_cache.dat");
        this.activity.syncCache();
        Audio29164.isResumeRequested();
    }

	@Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.activity.cacheServiceBound = false;
        Audio29164.onCacheDisconnected(this.activity);
        Audio29164.isResumeRequested();
    }
}
