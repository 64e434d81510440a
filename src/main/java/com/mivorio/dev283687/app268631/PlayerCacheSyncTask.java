/*
 * Background task that syncs the cache service's track records with the Audio29114 playlist and
 * the playback service, then tells the list adapter if anything changed. For each playlist item
 * with a record, it drops the flag when offline or uncached and resumes queued downloads. It then
 * marks the service's current track as STREAMING, PLAYING or PAUSED and sets other playing records
 * to STOPPED. The player's shared fields are read from the worker thread.
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlayerCacheSyncTask extends AsyncTask {
    /**
     * No constructor sets this; it has to be assigned before execute() or doInBackground fails at
     * once.
     */
    Audio29114 player; //parent

    protected final Object doInBackground(Object[] params) {

        boolean connected = false;
        boolean downloadAllowed = false;
        boolean modified = false;

        // Without a playlist or a cache service the task reports false and onPostExecute does
        // nothing.
        if (this.player.playlist != null && this.player.audioCacheService != null) {
            connected = NetworkUtils.isConnected();
            downloadAllowed = NetworkUtils.isDownloadAllowed();

            if (this.player.audioService != null) {

                boolean samePlaylist = this.player.playlist.isSamePlaylist(this.player.audioService.getPlaylist());
                // If the service holds a different playlist, AudioItem.empty() is used as the
                // current item, so sameAs matches nothing in this list.
                AudioItem currentItem = samePlaylist ? this.player.audioService.getCurrentItem() : AudioItem.empty();

                final int size = this.player.playlist.size();
                for (int i = 0; i < size; ++i) {
                    // A cancelled task stops between items; its partial result is not applied.
                    if (isCancelled()) break;
                    AudioItem audioItem = this.player.playlist.getItem(i);
                    if (audioItem != null) {
                        String key = audioItem.getKey();

                        boolean currentTrack = audioItem.sameAs(currentItem);

                        if (this.player.audioCacheService.hasItem(key)) {
                            CacheItem cached = this.player.audioCacheService.getItem(key);

                            // Either condition clears the flag: with no connection, every flagged
                            // record is cleared regardless of the cached state.
                            if (cached.isFlagged()) {
                                if (!connected || !Audio29114.isTrackCached(this.player, key)) {
                                    this.player.audioCacheService.setFlag(key, false);
                                    modified = true;
                                }
                            }

                            CacheState cacheState = cached.getState();
                            // Queued downloads resume only when downloads are allowed and the
                            // item is not a live stream.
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

                        // This runs whether or not the key had a record; if the service is neither
                        // playing nor paused, the current track keeps its state.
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
                // Only flags are checked when no playback service is bound; states stay as they
                // are.
                final int size = this.player.playlist.size();
                for (int i = 0; i < size; ++i) {
                    if (isCancelled()) break;
                    AudioItem audioItem = this.player.playlist.getItem(i);
                    if (audioItem != null) {
                        String key = audioItem.getKey();
                        if (this.player.audioCacheService.hasItem(key)) {
                            CacheItem cached = this.player.audioCacheService.getItem(key);

                            if (cached.isFlagged()) {
                                if (!connected || !Audio29114.isTrackCached(this.player, key)) {
                                    this.player.audioCacheService.setFlag(key, false);
                                    modified = true;
                                }
                            }
                        }
                    }
                }
            }

        }

        // The boolean is boxed because the raw AsyncTask passes its result as Object.
        return new Boolean(modified);
    }

    /**
     * Intentionally empty: cancelling leaves the list unrefreshed.
     */
    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object result) {
        boolean modified = ((Boolean) result).booleanValue();

        // The refresh happens only for a completed, uncancelled run that changed something, and
        // only if an adapter is set.
        if (!isCancelled() && modified) {
            BaseAdapter listAdapter = (BaseAdapter) this.player.getListAdapter();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }
}
