/*
 * Walks the activity's playlist on a background thread and brings the cache service's entries in
 * line with reality. It drops cached marks that cannot be confirmed and restarts queued downloads
 * on Wi-Fi. It resets stale PLAYING/STREAMING states and sets the current item's state from the
 * player. The result is a Boolean saying whether any entry changed. onPostExecute then refreshes
 * the list adapter on the UI thread.
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask43241 extends AsyncTask {

    CacheRefreshTask43241() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Set to true by every cache write below except download, and returned so the adapter is
        // refreshed only when needed.
        boolean changed;
        if (audio.playlist != null && audio.audioCacheService != null) {
            // With no network, verifyCached is false, so the check below becomes !(false && ...) =
            // true. Every cached item is then unmarked without calling isTrackCached.
            boolean verifyCached = NetworkUtils.isNetworkAvailable();
            // Queued downloads are restarted only while on Wi-Fi.
            boolean resumeQueued = NetworkUtils.isWifiConnected();
            if (audio.audioService != null) {
                // If the activity's list is not the service's, AudioItem.empty() stands in as the
                // current item.
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem current = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = audio.playlist.size();
                changed = false;
                // A cancel stops the loop early; changed keeps what was set so far.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioItem = audio.playlist.getItem(i);
                    if (audioItem != null) {
                        String uri = audioItem.getUri();
                        boolean isCurrent = audioItem.isSameItem(current);
                        if (audio.audioCacheService.contains(uri)) {
                            CacheItem cacheItem = audio.audioCacheService.getCacheItem(uri);
                            // Drop the cached mark when the cached file can't be confirmed
                            if (cacheItem.isCached() && !(verifyCached && Audio43241.isTrackCached(audio, uri))) {
                                audio.audioCacheService.setCached(uri, false);
                                changed = true;
                            }
                            // cacheState comes from the cacheItem fetched before any setCached
                            // call above.
                            CacheState cacheState = cacheItem.getState();
                            // A restarted download does not set changed.
                            if (resumeQueued && cacheState == CacheState.QUEUED) {
                                if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                    audio.audioCacheService.download(audioItem.getUri(), false, false);
                                }
                            } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                // A PLAYING or STREAMING mark on an item that is not being played
                                // is reset to STOPPED.
                                audio.audioCacheService.setState(uri, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item gets STREAMING or PLAYING while playing, or PAUSED. In
                        // any other player state its entry is left alone.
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
                // Without the playback service, only the cached-mark check runs.
                int count = audio.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioItem = audio.playlist.getItem(i);
                    if (audioItem != null) {
                        String uri = audioItem.getUri();
                        if (audio.audioCacheService.contains(uri) && audio.audioCacheService.getCacheItem(uri).isCached()
                                && !(verifyCached && Audio43241.isTrackCached(audio, uri))) {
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
    protected final void onPostExecute(Object obj) {
        Boolean changed = (Boolean)obj;
        // The adapter is not refreshed if the task was cancelled or nothing changed.
        if (!isCancelled() && changed) {
            BaseAdapter listAdapter = (BaseAdapter)audio.getListAdapter();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The constructor leaves this null, and doInBackground dereferences it. It must be assigned
     * before execute.
     */
    Audio43241 audio;
}
