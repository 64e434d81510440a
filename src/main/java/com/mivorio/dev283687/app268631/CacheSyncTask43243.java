/*
 * Brings the cache entries of Audio43243's playlist in line with the device and the player on a
 * background thread, and reports whether any entry changed. For each item, a stale cached flag is
 * cleared and QUEUED entries are downloaded when on Wi-Fi. When a player service exists, PLAYING
 * or STREAMING entries that are no longer current are stopped, and the current item gets the
 * player's state. onPostExecute then redraws the list only if something changed and the task was
 * not cancelled. The audio field must be set before execute().
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Audio43243's cache-sync task.
final class CacheSyncTask43243 extends AsyncTask {

    CacheSyncTask43243() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Starts false on every path and becomes true at the first entry this pass rewrites, so
        // the list is redrawn at most once per run.
        boolean changed;
        if (audio.playlist != null && audio.audioCacheService != null) {
            // When no network is available, this stays false, and every entry flagged as cached
            // loses its flag below without being checked.
            boolean verifyCached = NetworkUtils.isNetworkAvailable();
            // Queued entries are resumed only on Wi-Fi; on other networks they stay QUEUED.
            boolean resumeQueued = NetworkUtils.isWifiConnected();
            if (audio.audioService != null) {
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                // When the service plays another playlist, the empty item matches nothing, so no
                // entry counts as current.
                AudioItem current = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = audio.playlist.size();
                changed = false;
                // A cancel stops the loop between items, and changes already made stay applied.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioItem = audio.playlist.getItem(i);
                    if (audioItem != null) {
                        String uri = audioItem.getUri();
                        boolean isCurrent = audioItem.isSameItem(current);
                        if (audio.audioCacheService.contains(uri)) {
                            CacheItem cacheItem = audio.audioCacheService.getCacheItem(uri);
                            // The flag is kept only when the network is up and
                            // Audio43243.isTrackCached confirms the file for this uri.
                            if (cacheItem.isCached() && !(verifyCached && Audio43243.isTrackCached(audio, uri))) {
                                audio.audioCacheService.setCached(uri, false);
                                changed = true;
                            }
                            CacheState cacheState = cacheItem.getState();
                            if (resumeQueued && cacheState == CacheState.QUEUED) {
                                // Live streams and items that are not cacheable stay QUEUED and
                                // are never downloaded here.
                                if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                    audio.audioCacheService.download(audioItem.getUri(), false, false);
                                }
                            } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                audio.audioCacheService.setState(uri, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This does not depend on a cache entry existing, so the current item's
                        // state is written even if the uri was not in the cache.
                        if (samePlaylist && isCurrent) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.audioCacheService.setState(uri, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    audio.audioCacheService.setState(uri, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.audioCacheService.setState(uri, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a service there is no current item, so only the cached flags are
                // checked.
                int count = audio.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioItem = audio.playlist.getItem(i);
                    if (audioItem != null) {
                        String uri = audioItem.getUri();
                        if (audio.audioCacheService.contains(uri) && audio.audioCacheService.getCacheItem(uri).isCached()
                                && !(verifyCached && Audio43243.isTrackCached(audio, uri))) {
                            audio.audioCacheService.setCached(uri, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            changed = false;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean)result;
        // A cancelled task never touches the adapter, even though its changes to the cache were
        // already made.
        if (!isCancelled() && changed) {
            BaseAdapter listAdapter = (BaseAdapter)audio.getListAdapter();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    Audio43243 audio;
}
