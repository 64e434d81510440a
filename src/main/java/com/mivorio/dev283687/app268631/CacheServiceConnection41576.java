/*
 * Binds Audio41576 to the cache service. Connecting stores the service, marks it bound, requests
 * this activity's own cache file and syncs cache state. Disconnecting drops both the flag and the
 * stored service.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection41576
    implements ServiceConnection
{
    final Audio41576 activity;

    CacheServiceConnection41576(Audio41576 activity)
    {
        this.activity = activity;
    }

    // onServiceConnected and onServiceDisconnected always fire on the UI thread

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        activity.cacheServiceBound = true;
        
        // Naming the file after the activity keeps its cache apart from the one Audio39049
        // requests.
        activity.cacheService.requestCache("Audio41576_cache.dat");
        activity.syncCache();
        Audio41576.isResumeRequested();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        activity.cacheServiceBound = false;
        Audio41576.clearCacheService(activity);
        Audio41576.isResumeRequested();
    }
}
