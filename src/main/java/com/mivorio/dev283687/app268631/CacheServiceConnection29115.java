package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Holds the cache service reference and asks it to load this screen's cache file.
 */
final class CacheServiceConnection29115 implements ServiceConnection {
    final Audio29115 player;

    CacheServiceConnection29115(Audio29115 player) {
        this.player = player;
    }

    /**
     * Assumes the binder is this app's ServiceBinder; any other binder type throws
     * ClassCastException.
     */
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        AudioCacheService service = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.player.audioCacheService = service;
        // Set before the cache request so later code already sees the service as bound.
        this.player.cacheServiceBound = true;
        // The name is per screen, so another screen's cache file is never loaded here.
        this.player.audioCacheService.requestCache("Audio29115_cache.dat");
        this.player.syncCache();

        Audio29115.isResumeRequested();
    }

    /**
     * Disconnect undoes both: the bound flag and the cache reference.
     */
    public final void onServiceDisconnected(ComponentName name) {
        // Android calls this only when the connection is lost, not after unbindService.
        this.player.cacheServiceBound = false;
        Audio29115.clearCacheService(this.player);

        Audio29115.isResumeRequested();
    }
}
