package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * receiver for background file downloader results
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(final AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // what kind of response is this, DOWNLOADING, DOWNLOADED, CANCELLED or ERROR
        if ("com.mivorio.dev283687.app268631.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            final String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
            if (null != fromUri && fromUri.length() > 0) {
                // Updates for URIs the cache does not know are dropped, so a download started
                // before a cache switch cannot add entries to the new cache.
                if (this.service.cache.hasItem(fromUri)) {
                    final String path = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.TO_PATH");
                    this.service.cache.setStatus(fromUri, CacheState.DOWNLOADING);
                    this.service.broadcastDownloading(fromUri, path);
                }
            }
        }
        // This is a separate if, not else-if, but action values differ so at most one branch runs.
        if ("com.mivorio.dev283687.app268631.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            final String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
            if (null != fromUri && fromUri.length() > 0) {
                if (this.service.cache.hasItem(fromUri)) {
                    final String path = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.TO_PATH");
                    // The cached flag is set before the status change, so a listener reacting to
                    // DOWNLOADED already sees the item as cached.
                    this.service.cache.setFlag(fromUri, true);
                    this.service.cache.setStatus(fromUri, CacheState.DOWNLOADED);
                    final boolean autoplay = intent.getBooleanExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", false);
                    this.service.broadcastDownloaded(fromUri, path, autoplay);
                }
            }
        } // if DOWNLOADED
        else
        if ("com.mivorio.dev283687.app268631.FileDownloader.broadcast.CANCELLED".equals(action)) {
            final String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
            if (null != fromUri && fromUri.length() > 0) {
                if (this.service.cache.hasItem(fromUri)) {
                    // Cancelling only updates the status; no broadcast is sent to clients.
                    this.service.cache.setStatus(fromUri, CacheState.CANCELLED);
                }
            }
        } // if CANCELLED
        else
        if ("com.mivorio.dev283687.app268631.FileDownloader.broadcast.ERROR".equals(action)) {
            final String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
            if (null != fromUri && fromUri.length() > 0) {
                if (this.service.cache.hasItem(fromUri)) {
                    this.service.cache.setStatus(fromUri, CacheState.ERROR);
                    final String errorMessage = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.ERROR_MESSAGE");
                    // The message is passed as the only argument, so the ERROR broadcast carries
                    // it in the FILE extra and has no ERROR_MESSAGE.
                    if (null != errorMessage && errorMessage.length() > 0) this.service.broadcastFileError(errorMessage);
                    else this.service.broadcastError();
                }
            }
        }
    }
}
