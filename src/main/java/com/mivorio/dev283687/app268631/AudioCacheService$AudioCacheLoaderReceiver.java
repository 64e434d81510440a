package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * receiver for background thread file load results
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    /**
     * service whose cache state this receiver updates
     */
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(final AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // what kind of response is this, LOADED, CANCELLED, OR ERROR
        if ("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
            if (null != filename) {
                // Only the load this service is waiting for is accepted, so a late result for an
                // older file cannot replace the current cache.
                if (filename.equals(this.service.loadingFile)) {
                    this.service.loadedFile = filename;
                    // The loaded map replaces the service cache completely; the previous map and
                    // its listener are discarded.
                    this.service.cache = (com.mivorio.dev283687.app268631.AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev283687.app268631.extra.AUDIO_CACHE");
                    if (filename.equals(this.service.pendingFile)) this.service.pendingFile = "";
                    // The new map gets its own listener here, because the one set in onCreate
                    // stayed on the replaced map.
                    this.service.cache.setListener(new LoadedCacheListener(this));
                    this.service.broadcastLoaded(filename);
                    // loadingFile is cleared only after the LOADED broadcast, so clients handling
                    // it still see the load as in progress.
                    this.service.loading = false;
                    this.service.loadingFile = "";
                }
            }
        } // if BROADCAST_LOADED
        else
        if ("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
            if (null != filename) {
                if (filename.equals(this.service.loadingFile)) {
                    // Cancel and error keep the old cache and loadedFile unchanged; only the
                    // in-progress markers are cleared.
                    this.service.broadcastCancelled(filename);
                    this.service.loading = false;
                    this.service.loadingFile = "";
                }
            }
        } // if BROADCAST_CANCELLED
        else
        if ("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
            if (null != filename) {
                if (filename.equals(this.service.loadingFile)) {
                    this.service.broadcastError();
                    this.service.loading = false;
                    this.service.loadingFile = "";
                }
            }
        } // if BROADCAST_ERROR
    }
}
