/*
 * Reconciles the cache service's per-item records with what the audio screen's playlist and audio
 * service currently show, working on a background thread and refreshing the list afterwards if
 * anything changed. doInBackground walks every playlist item. Items marked cached are unmarked
 * unless the network is available and Audio41576.isTrackCached confirms them. When the audio
 * service is bound, each item's cache state is also brought in line with what the service is
 * playing. The boolean it returns reaches onPostExecute on the UI thread, which calls
 * notifyDataSetChanged only when something changed, so the audio field must be set before execute.
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class AudioCacheRefreshTask extends AsyncTask {
    /**
     * Screen whose playlist, cache service and audio service the task reads and updates; every
     * step dereferences it without a null check.
     */
    Audio41576 audio;

    @Override
    protected final Object doInBackground(final Object[] params) {
        // Set whenever a cache record is altered, so the list is redrawn only when needed.
        boolean changed = false;

        // With no playlist or no cache service there is nothing to reconcile, and the task returns
        // false.
        if (audio.playlist != null && audio.cacheService != null) {
            // Read once up front so every item in this pass is judged against the same network
            // state.
            final boolean networkAvailable = NetworkUtils.isNetworkAvailable();
            final boolean connectedToMobile = NetworkUtils.isMobileConnection();

            if (audio.audioService != null) {
                // Playing-state fixes apply only when the screen's playlist is the one the service
                // holds; otherwise playingItem is the empty item and the playing check below is
                // skipped.
                final boolean onCurrentList = audio.playlist.isSameAs(audio.audioService.getPlaylist());
                final AudioItem playingItem = onCurrentList ? audio.audioService.getCurrentItem() : AudioItem.empty();

                // check each item in the playlist to see if it's cached
                final int count = audio.playlist.getCount();
                for (int i = 0; i < count; i++) {
                    // Checked per item so a cancelled run stops early, keeping the changes already
                    // made.
                    if (isCancelled()) {
                        break;
                    }

                    final AudioItem item = audio.playlist.getItem(i);
                    if (item == null) {
                        continue;
                    }

                    final String itemId = item.getId();
                    final boolean playing = item.isSameAs(playingItem);

                    if (audio.cacheService.contains(itemId)) {
                        final CacheItem cacheItem = audio.cacheService.getItem(itemId);

                        if (cacheItem.isCached()) {
                            // the item is marked as cached
                            final boolean keepCached = networkAvailable && Audio41576.isTrackCached(audio, itemId);
                            if (!keepCached) {
                                audio.cacheService.setCached(itemId, false);  // remove cached item
                                changed = true;
                            }
                        }

                        final CacheState state = cacheItem.getState();

                        // A queued item on mobile data takes this branch instead of the stopped
                        // check below, so its state is left as it is.
                        if (connectedToMobile &&
                                state == CacheState.QUEUED) {

                            // Stop the item's download on mobile data (only a running one can be cancelled)
                            if (item.isDownloadable() &&
                                    !item.getTrackType().isLiveStream()) {

                                // cancelDownload does not set changed, so a cancelled download
                                // alone triggers no list refresh.
                                audio.cacheService.cancelDownload(item.getId());
                            }
                        } else {
                            // an item shown as playing that is not the current one is marked stopped
                            if ((state == CacheState.PLAYING || state == CacheState.STREAMING) &&
                                    (!onCurrentList || !playing)) {

                                // Example: an item shown as PLAYING while the service is on
                                // another playlist (onCurrentList false) is reset to STOPPED.
                                audio.cacheService.setState(itemId, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }

                    // Runs even for items the cache service doesn't contain. Changed is set every
                    // time, even when the state was already the same, so a playing or paused
                    // current track always triggers a refresh.
                    if (onCurrentList && playing) {
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.cacheService.setState(itemId, CacheState.STREAMING);
                                changed = true;
                            } else {
                                audio.cacheService.setState(itemId, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (audio.audioService.isPaused()) {
                            audio.cacheService.setState(itemId, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            } else {
                // without the audio service only missing cache files are checked
                final int count = audio.playlist.getCount();
                for (int i = 0; i < count; i++) {
                    if (isCancelled()) {
                        break;
                    }

                    final AudioItem item = audio.playlist.getItem(i);
                    if (item == null) {
                        continue;
                    }

                    final String itemId = item.getId();
                    // Here states are left untouched; only the cached flag is checked, using the
                    // same network rule as above.
                    if (audio.cacheService.contains(itemId) && audio.cacheService.getItem(itemId).isCached()) {
                        final boolean keepCached = networkAvailable && Audio41576.isTrackCached(audio, itemId);
                        if (!keepCached) {
                            audio.cacheService.setCached(itemId, false);  // remove cached item
                            changed = true;
                        }
                    }
                }
            }
        }

        // Autoboxed to a Boolean, which onPostExecute unboxes.
        return changed;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // A null result counts as no change.
        final boolean changed = result != null && (Boolean) result;

        if (!isCancelled() && changed) {
            // update UI
            final BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
