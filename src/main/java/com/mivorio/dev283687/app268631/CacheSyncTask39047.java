package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Reconciles cached item states and flags with the playback service off the UI thread; true when
 * something changed.
 */
final class CacheSyncTask39047 extends AsyncTask {
    // Must be assigned before execute().
    Audio39047 activity;

    /**
     * Runs on a worker thread. Returns true when any flag or status was written.
     */
    protected final Object doInBackground(Object[] params) {
        boolean modified = false;

        // Needs both a playlist and a cache service; otherwise it returns false untouched.
        if (this.activity.playlist != null && this.activity.audioCacheService != null) {
            // Both network flags are read once per pass, so a change during the loop counts only
            // on the next run.
            boolean connected = NetworkUtils.isConnected();
            boolean downloadAllowed = NetworkUtils.isDownloadAllowed();
            AudioService audioService = this.activity.audioService;

            // Without the service, or on another playlist, no entry counts as current.
            boolean samePlaylist = audioService != null && this.activity.playlist.isSamePlaylist(audioService.getPlaylist());
            AudioItem currentItem = samePlaylist ? audioService.getCurrentItem() : AudioItem.empty();

            final int size = this.activity.playlist.size();

            for (int i = 0; i < size && !isCancelled(); ++i) {
                AudioItem audioItem = this.activity.playlist.getItem(i);

                if (audioItem == null) {
                    continue;
                }

                String key = audioItem.getUri();
                // The static form is used because currentItem may be the empty placeholder rather
                // than a playlist entry.
                boolean currentTrack = AudioItem.isSame(audioItem, currentItem);

                if (this.activity.audioCacheService.hasItem(key)) {
                    // The state below is read from this same object, after any setFlag on it.
                    CacheItem cached = this.activity.audioCacheService.getItem(key);

                    // Offline, every flag is cleared; online, only those without a cached file.
                    if (cached.isFlagged() && (!connected || !this.activity.isCached(key))) {
                        this.activity.audioCacheService.setFlag(key, false);
                        modified = true;
                    }

                    // Only the flag cleanup runs when there is no playback service.
                    if (audioService != null) {
                        CacheState cacheState = cached.getState();

                        // Queued items restart only when downloads are allowed. Live streams and
                        // items that can't be cached stay queued.
                        if (downloadAllowed && cacheState == CacheState.QUEUED) {
                            if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                this.activity.audioCacheService.download(key, false, false);
                            }
                        } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                            // A stale playing or streaming mark on a track that is not current
                            // is reset to STOPPED.
                            if (!samePlaylist || !currentTrack) {
                                this.activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                                modified = true;
                            }
                        }
                    }
                }

                // After the reset above, so the current track regains its live state in this pass.
                if (samePlaylist && currentTrack) {
                    // audioService is non-null here, because samePlaylist requires it.
                    if (audioService.isPlaying()) {
                        // modified is set even when the status was already the same, so a playing
                        // track redraws the list on every pass.
                        this.activity.audioCacheService.setStatus(key, audioService.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
                        modified = true;
                    } else if (audioService.isPaused()) {
                        this.activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                        modified = true;
                    }
                }
            }
        }

        return Boolean.valueOf(modified);
    }

    /**
     * Runs on the UI thread, where redrawing the list is allowed; nothing if cancelled.
     */
    protected final void onPostExecute(Object result) {
        // The unboxing relies on doInBackground always returning a Boolean.
        if (!isCancelled() && ((Boolean) result).booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();

            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
