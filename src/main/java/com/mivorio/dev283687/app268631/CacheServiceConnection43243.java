/*
 * Handles the cache service binding for Audio43243. On connect it stores the service and asks it
 * for the activity's fixed cache file name, then calls syncCache. On disconnect it clears the flag
 * and hands the activity to clearCacheService.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection43243 implements ServiceConnection {

    /**
     * Tracks binding of the cache service through the cacheServiceBound flag.
     */
    CacheServiceConnection43243(Audio43243 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheServiceBound = true;
        // requestCache runs before syncCache, so the named cache is requested before any sync
        // starts.
        audio.audioCacheService.requestCache("Audio43243_cache.dat");
        audio.syncCache();
        Audio43243.isResumeRequested();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.cacheServiceBound = false;
        Audio43243.clearCacheService(audio);
        Audio43243.isResumeRequested();
    }

    final Audio43243 audio;
}
