/*
 * Binds the activity's audioCacheService and cacheServiceBound fields to the binding lifecycle.
 * Connecting sets both, and disconnecting resets both, the service to null.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Holds the cache service, asks it for this screen's cache file and syncs the item states.
 */
final class CacheServiceConnection39047 implements ServiceConnection {
    final Audio39047 activity;

    CacheServiceConnection39047(Audio39047 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder holding an AudioCacheService, or a cast throws.
        this.activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.activity.cacheServiceBound = true;
        // Requested before syncCache, so the sync runs after this screen's cache file has been
        // asked for.
        this.activity.audioCacheService.requestCache("Audio39047_cache.dat");
        this.activity.syncCache();
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.activity.cacheServiceBound = false;
        this.activity.audioCacheService = null;
    }
}
