/*
 * On connect, stores the cache service, sets the bound flag, asks for a cache file named for this
 * activity and syncs the playlist with it. On disconnect, clears both the flag and the service
 * reference.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection39049
    implements ServiceConnection
{
    final Audio39049 audio;

    CacheServiceConnection39049(Audio39049 audio)
    {
        this.audio = audio;
    }

    // onServiceConnected and onServiceDisconnected always fire on the UI thread

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        audio.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        audio.cacheServiceBound = true;
        
        // The file name is per activity, so this screen and Audio41576 keep separate cache files.
        audio.cacheService.requestCache("Audio39049_cache.dat");
        audio.syncCache();
        Audio39049.isResumeRequested();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        audio.cacheServiceBound = false;
        Audio39049.clearCacheService(audio);
        Audio39049.isResumeRequested();
    }
}
