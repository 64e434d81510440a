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
            boolean verifyCached = NetworkUtils.a();
            boolean resumeQueued = NetworkUtils.b();
            if (audio.audioService != null) {
                boolean samePlaylist = audio.playlist.b(audio.audioService.s());
                AudioItem current = samePlaylist ? audio.audioService.y() : AudioItem.a();
                int count = audio.playlist.c();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioitem = audio.playlist.b(i);
                    if (audioitem != null) {
                        String s = audioitem.b();
                        boolean isCurrent = audioitem.a(current);
                        if (audio.audioCacheService.b(s)) {
                            CacheItem cacheitem = audio.audioCacheService.a(s);
                            if (cacheitem.c() && !(verifyCached && Audio43243.isTrackCached(audio, s))) {
                                audio.audioCacheService.a(s, false);
                                changed = true;
                            }
                            CacheState cachestate = cacheitem.b();
                            if (resumeQueued && cachestate == CacheState.QUEUED) {
                                if (audioitem.l() && !audioitem.e().b()) {
                                    audio.audioCacheService.a(audioitem.b(), false, false);
                                }
                            } else if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                audio.audioCacheService.a(s, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        if (samePlaylist && isCurrent) {
                            if (audio.audioService.A()) {
                                if (audio.audioService.E()) {
                                    audio.audioCacheService.a(s, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    audio.audioCacheService.a(s, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (audio.audioService.B()) {
                                audio.audioCacheService.a(s, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                int count = audio.playlist.c();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioitem = audio.playlist.b(i);
                    if (audioitem != null) {
                        String s = audioitem.b();
                        if (audio.audioCacheService.b(s) && audio.audioCacheService.a(s).c()
                                && !(verifyCached && Audio43243.isTrackCached(audio, s))) {
                            audio.audioCacheService.a(s, false);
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
        Boolean boolean1 = (Boolean)obj;
        if (!isCancelled() && boolean1) {
            BaseAdapter listAdapter = (BaseAdapter)audio.getListAdapter();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    Audio43243 audio;
}
