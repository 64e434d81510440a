package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * receiver for background thread file save results
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(final AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // what kind of response is this, SAVED, CANCELLED, OR ERROR
        if ("com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
            if (null != filename) {
                // Results for a file other than the one being saved are ignored, so a stale result
                // cannot start the queued switch.
                if (filename.equals(this.service.savingFile)) {
                    this.service.broadcastSaved(filename);
                    this.service.saving = false;
                    this.service.savingFile = "";
                    // A queued switch goes ahead after a save whether it succeeded, was cancelled
                    // or failed, so a failed save never blocks loading the next file.
                    if (null != this.service.pendingFile && this.service.pendingFile.length() > 0) {
                        this.service.startLoad(this.service.pendingFile);
                        this.service.pendingFile = "";
                    }
                }
            }
        } // if BROADCAST_SAVED
        else
        if ("com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
            if (null != filename) {
                if (filename.equals(this.service.savingFile)) {
                    this.service.broadcastCancelled(filename);
                    this.service.saving = false;
                    this.service.savingFile = "";
                    if (null != this.service.pendingFile && this.service.pendingFile.length() > 0) {
                        // The pending load also runs after a cancelled save; the old file's
                        // unsaved changes are then lost.
                        this.service.startLoad(this.service.pendingFile);
                        this.service.pendingFile = "";
                    }
                }
            }
        } // if BROADCAST_CANCELLED
        else
        if ("com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
            if (null != filename) {
                if (filename.equals(this.service.savingFile)) {
                    this.service.broadcastError();
                    this.service.saving = false;
                    this.service.savingFile = "";
                    if (null != this.service.pendingFile && this.service.pendingFile.length() > 0) {
                        // After a failed save the next file still loads; the error broadcast does
                        // not name the file.
                        this.service.startLoad(this.service.pendingFile);
                        this.service.pendingFile = "";
                    }
                }
            }
        } // if BROADCAST_ERROR
    }
}
