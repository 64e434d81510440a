/*
 * Links the binding callbacks to Audio29114. On connect it stores the service, marks it bound,
 * requests this screen's cache file and then syncs. On disconnect it clears the bound flag and has
 * the activity clear its service.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Binds Audio29114 to AudioCacheService and loads its cache file (copy of CacheServiceConnection29115). */
final class CacheServiceConnection29114 implements ServiceConnection {
    final Audio29114 player;
    CacheServiceConnection29114(Audio29114 player) {
        this.player = player;
    }
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or a cast throws.
        AudioCacheService service = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.player.audioCacheService = service;
        this.player.cacheServiceBound = true;
        // Asked for before syncCache, so the cache is requested before entries are reconciled.
        this.player.audioCacheService.requestCache("Audio29114_cache.dat");
        this.player.syncCache();
    }
    public final void onServiceDisconnected(ComponentName name) {
        this.player.cacheServiceBound = false;
        // Done through the activity's static helper rather than by setting the field here.
        Audio29114.clearCacheService(this.player);
    }
}
