/*
 * Background task that brings the cache service's per-track records in line with the player's
 * playlist and the playback service. doInBackground walks the playlist and unflags records when
 * there is no connection or the track is not cached. It restarts queued downloads and sets
 * PLAYING, STREAMING, PAUSED or STOPPED to match what the service is doing. It returns whether any
 * record changed, and onPostExecute uses that to refresh the list adapter. The worker thread reads
 * the player's shared fields directly.
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class InfoCacheSyncTask extends AsyncTask {
    /**
     * There is no constructor, so the caller must assign this before execute(); doInBackground
     * dereferences it immediately.
     */
    Audio29115 player;

    protected final Object doInBackground(Object[] params) {

        boolean connected = false;
        boolean downloadAllowed = false;
        boolean modified = false;

        // Without a playlist or a bound cache service nothing is checked and false is returned, so
        // no list refresh follows.
        if (this.player.playlist != null && this.player.audioCacheService != null) {
            connected = NetworkUtils.isConnected();
            downloadAllowed = NetworkUtils.isDownloadAllowed();

            if (this.player.audioService != null) {

                boolean samePlaylist = this.player.playlist.isSamePlaylist(this.player.audioService.getPlaylist());
                // When the service is playing some other playlist, AudioItem.empty() is used as
                // the current item, so no entry of this list counts as current.
                AudioItem currentItem = samePlaylist ? this.player.audioService.getCurrentItem() : AudioItem.empty();

                final int size = this.player.playlist.size();
                for (int i = 0; i < size; ++i) {
                    // Cancellation is checked once per item; the loop stops early, and
                    // onPostExecute discards a cancelled result.
                    if (isCancelled()) break;
                    AudioItem audioItem = this.player.playlist.getItem(i);
                    if (audioItem != null) {
                        String key = audioItem.getKey();

                        boolean currentTrack = audioItem.sameAs(currentItem);

                        if (this.player.audioCacheService.hasItem(key)) {
                            CacheItem cached = this.player.audioCacheService.getItem(key);

                            // For example, while offline every flagged record in the playlist is
                            // unflagged, whether or not it is cached.
                            if (cached.isFlagged()) {
                                if (!connected || !Audio29115.isTrackCached(this.player, key)) {
                                    this.player.audioCacheService.setFlag(key, false);
                                    modified = true;
                                }
                            }

                            CacheState cacheState = cached.getState();
                            // Downloads restart only for queued, cacheable items (not live streams) while
                            // downloads are allowed.
                            if (downloadAllowed && cacheState == CacheState.QUEUED) {
                                if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                    this.player.audioCacheService.download(audioItem.getKey(), false, false);
                                }
                            }
                            else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                                if (!samePlaylist || !currentTrack) {
                                    this.player.audioCacheService.setStatus(key, CacheState.STOPPED);
                                    modified = true;
                                }
                            }
                        }

                        // The current track's state is taken from the service even if it had no
                        // record before; when the service is neither playing nor paused, the state
                        // is left unchanged.
                        if (samePlaylist && currentTrack) {
                            if (this.player.audioService.isPlaying()) {
                                if (this.player.audioService.isStreaming()) {
                                    this.player.audioCacheService.setStatus(key, CacheState.STREAMING);
                                }
                                else {
                                    this.player.audioCacheService.setStatus(key, CacheState.PLAYING);
                                }

                                modified = true;
                            }
                            else if (this.player.audioService.isPaused()) {
                                this.player.audioCacheService.setStatus(key, CacheState.PAUSED);
                                modified = true;
                            }
                        }
                    }
                }
            }
            else {
                // With no playback service bound, only the flags are reconciled and playback
                // states are not touched.
                final int size = this.player.playlist.size();
                for (int i = 0; i < size; ++i) {
                    if (isCancelled()) break;
                    AudioItem audioItem = this.player.playlist.getItem(i);
                    if (audioItem != null) {
                        String key = audioItem.getKey();
                        if (this.player.audioCacheService.hasItem(key)) {
                            CacheItem cached = this.player.audioCacheService.getItem(key);

                            if (cached.isFlagged()) {
                                if (!connected || !Audio29115.isTrackCached(this.player, key)) {
                                    this.player.audioCacheService.setFlag(key, false);
                                    modified = true;
                                }
                            }
                        }
                    }
                }
            }

        }

        // The result travels as Object through the raw AsyncTask and is unboxed in onPostExecute.
        return new Boolean(modified);
    }

    /**
     * Left empty, so a cancelled run never touches the list.
     */
    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object result) {
        boolean modified = ((Boolean) result).booleanValue();

        // The adapter is notified only for a run that finished uncancelled and actually changed a
        // record; a null adapter is skipped.
        if (!isCancelled() && modified) {
            BaseAdapter listAdapter = (BaseAdapter) this.player.getListAdapter();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }
}
