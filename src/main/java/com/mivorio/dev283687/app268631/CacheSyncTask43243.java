package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Audio43243's cache-sync task.
final class CacheSyncTask43243 extends AsyncTask {

    CacheSyncTask43243() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        if (audio.playlist != null && audio.audioCacheService != null) {
            boolean verifyCached = NetworkUtils.isNetworkAvailable();
            boolean resumeQueued = NetworkUtils.isWifiConnected();
            if (audio.audioService != null) {
                boolean samePlaylist = audio.playlist.b(audio.audioService.s());
                AudioItem current = samePlaylist ? audio.audioService.y() : AudioItem.empty();
                int count = audio.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioItem = audio.playlist.b(i);
                    if (audioItem != null) {
                        String uri = audioItem.b();
                        boolean isCurrent = audioItem.isSameItem(current);
                        if (audio.audioCacheService.b(uri)) {
                            CacheItem cacheItem = audio.audioCacheService.a(uri);
                            if (cacheItem.isCached() && !(verifyCached && Audio43243.isTrackCached(audio, uri))) {
                                audio.audioCacheService.a(uri, false);
                                changed = true;
                            }
                            CacheState cacheState = cacheItem.getState();
                            if (resumeQueued && cacheState == CacheState.QUEUED) {
                                if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                    audio.audioCacheService.a(audioItem.b(), false, false);
                                }
                            } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                audio.audioCacheService.a(uri, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        if (samePlaylist && isCurrent) {
                            if (audio.audioService.A()) {
                                if (audio.audioService.E()) {
                                    audio.audioCacheService.a(uri, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    audio.audioCacheService.a(uri, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (audio.audioService.B()) {
                                audio.audioCacheService.a(uri, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                int count = audio.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioItem = audio.playlist.b(i);
                    if (audioItem != null) {
                        String uri = audioItem.b();
                        if (audio.audioCacheService.b(uri) && audio.audioCacheService.a(uri).isCached()
                                && !(verifyCached && Audio43243.isTrackCached(audio, uri))) {
                            audio.audioCacheService.a(uri, false);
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
        if (!isCancelled() && changed) {
            BaseAdapter listAdapter = (BaseAdapter)audio.getListAdapter();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    Audio43243 audio;
}
