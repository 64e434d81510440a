/*
 * Stores the bound cache service on the Audio41728 screen, loads its index from the named file and
 * syncs the screen with it. On disconnect it clears the bound flag and the screen's cache service.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection41728 implements ServiceConnection {
    final Audio41728 audio;

    CacheServiceConnection41728(final Audio41728 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.cacheServiceBound = true;

        // The index is loaded before syncCache so the sync sees the saved entries.
        audio.cacheService.loadIndex("Audio41728_cache.dat");
        audio.syncCache();

        Audio41728.isResumeRequested();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        audio.cacheServiceBound = false;

        Audio41728.clearCacheService(audio);
        Audio41728.isResumeRequested();
    }
}
