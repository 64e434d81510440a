/*
 * Brings Audio29031's cache entries in line with the network and the player off the UI thread. It
 * clears stale cached flags, downloads QUEUED items when downloads are allowed, stops outdated
 * PLAYING or STREAMING entries, and writes the current item's state. onPostExecute redraws the
 * list when anything changed.
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/** Reconciles Audio29031's cached item flags and states with the player; redraws the list if any changed. */
final class InfoCacheSyncTask29031 extends AsyncTask {
	/** Set before execute(). */
	Audio29031 activity;

	protected final Object doInBackground(Object[] params) {
		boolean modified = false;
		if (activity.playlist != null && activity.cacheService != null) {
			boolean connected = NetworkUtils.isConnected();
			boolean downloadAllowed = NetworkUtils.isDownloadAllowed();
			AudioService service = activity.audioService;
			// With no service, nothing is current and only the flag check below runs for each
			// item.
			boolean samePlaylist = service != null && activity.playlist.isSamePlaylist(service.getPlaylist());
			AudioItem currentItem = samePlaylist ? service.getCurrentItem() : AudioItem.empty();
			final int size = activity.playlist.size();
			for (int i = 0; i < size && !isCancelled(); ++i) {
				AudioItem audioItem = activity.playlist.getItem(i);
				if (audioItem == null) {
					continue;
				}
				String key = audioItem.getKey();
				boolean current = samePlaylist && audioItem.sameAs(currentItem);
				if (activity.cacheService.hasItem(key)) {
					CacheItem cached = activity.cacheService.getItem(key);
					// The flag is cleared while offline, or when the track file is not confirmed
					// cached.
					if (cached.isFlagged() && (!connected || !activity.isTrackCached(key))) {
						activity.cacheService.setFlag(key, false);
						modified = true;
					}
					CacheState cacheState = cached.getState();
					if (service == null) {
						continue;
					} else if (downloadAllowed && cacheState == CacheState.QUEUED) {
						if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
							activity.cacheService.download(key, false, false);
						}
					} else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && !current) {
						activity.cacheService.setStatus(key, CacheState.STOPPED);
						modified = true;
					}
				}
				// Paused maps to PAUSED and playing maps to STREAMING or PLAYING; when the player
				// is neither, the entry keeps its state.
				if (current && (service.isPlaying() || service.isPaused())) {
					activity.cacheService.setStatus(key, !service.isPlaying() ? CacheState.PAUSED
							: service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
					modified = true;
				}
			}
		}
		return modified;
	}

	protected final void onPostExecute(Object result) {
		BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
		// A cancelled task, or one that changed nothing, leaves the adapter alone.
		if (!isCancelled() && (Boolean) result && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
