/*
 * Runs in the background to check each playlist item's cache entry against the network and the
 * audio service's playback. It clears cached flags that can no longer be relied on, resubmits
 * queued downloads, and moves the current item to STREAMING, PLAYING or PAUSED. Other items left
 * in a playing state are reset to STOPPED. It returns whether any entry changed, and on the UI
 * thread the list adapter is told to redraw only then. When no audio service is present, only the
 * cached-flag check runs.
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class ListCacheRefreshTask extends AsyncTask {

	ListCacheRefreshTask () {
	}

	/**
	 * Must be assigned before execute; doInBackground reads it with no null check.
	 */
	Audio41728 activity;

	@Override
	protected final Object doInBackground(Object[] args) {
		boolean updateResult = false;

		// With no playlist or no cache service, nothing is checked and the result is false.
		if (activity.playlist != null && activity.cacheService != null) {

			boolean wifiConnected = NetworkUtils.isWifiConnected();
			boolean networkConnected = NetworkUtils.isConnected();
			
			// if the audio service is available
			if (activity.audioService != null) {
				// Playback state is only mapped onto items when the shown list is the service's
				// playlist; otherwise currentItem is an empty item, so no item counts as current.
				boolean currentListIsPlaylist = activity.playlist.isSameAs(activity.audioService.getPlaylist());
				AudioItem currentItem = currentListIsPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();

				// Cancellation is checked before each item, so a cancelled task stops part-way and
				// returns whatever it found so far.
				for (int i=0, len=activity.playlist.size(); i<len; i++) {
					if (isCancelled()) break;
					AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						String id = item.getId();
						boolean isCurrentItem = item.isSameItem(currentItem);
						if (activity.cacheService.contains(id)) {
							CacheItem cacheItem = activity.cacheService.getItem(id);
							if (cacheItem.isCached()) {
								// The cached flag is cleared unless Wi-Fi is connected and
								// isTrackCached returns true for this id.
								if (!wifiConnected || !Audio41728.isTrackCached(activity, id)) {
									activity.cacheService.setCached(id, false);
									updateResult = true;
								}
							}
							CacheState state = cacheItem.getState();
							// Queued items are resubmitted only while connected, and only when
							// cacheable and not a live stream.
							if (networkConnected && state == CacheState.QUEUED) {
								if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
									activity.cacheService.updateCaching(item.getId(), false, false);
								}
							} else {
								// Example: a STREAMING entry that isn't the current item, or whose
								// list isn't playing, becomes STOPPED and sets the result to true.
								boolean isPlaying = state == CacheState.PLAYING;
								boolean isStreaming = state == CacheState.STREAMING;
								if ((isPlaying || isStreaming)
										&& (!currentListIsPlaylist || !isCurrentItem)) {
									activity.cacheService.setState(id, CacheState.STOPPED);
									updateResult = true;
								}
							}
						}
						// This runs after the state check above, so the current item's state is
						// overwritten from the service. If the service is neither playing nor
						// paused, it keeps what the check above left.
						if (currentListIsPlaylist && isCurrentItem) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.cacheService.setState(id, CacheState.STREAMING);
									updateResult = true;
								} else {
									activity.cacheService.setState(id, CacheState.PLAYING);
									updateResult = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.cacheService.setState(id, CacheState.PAUSED);
								updateResult = true;
							}
						}
					}
				}
			} else {
				for (int i=0, len=activity.playlist.size(); i<len; i++) {
					if (isCancelled()) break;
					AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						String id = item.getId();
						if (activity.cacheService.contains(id)) {
							CacheItem cacheItem = activity.cacheService.getItem(id);
							if (cacheItem.isCached()) {
								if (!wifiConnected || !Audio41728.isTrackCached(activity, id)) {
									activity.cacheService.setCached(id, false);
									updateResult = true;
								}
							}
						}
					}
				}
			}
		} else {
			if (activity.playlist != null) {
				AudioCacheService cs = activity.cacheService;
			}
		}

		// The boolean is boxed because the untyped AsyncTask passes the result as an Object to
		// onPostExecute.
		return new Boolean(updateResult);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean asyncResult = (Boolean) result;

		// A cancelled task or an unchanged cache skips notifyDataSetChanged, so the list isn't
		// redrawn.
		if (!isCancelled() && asyncResult.booleanValue()) {
			BaseAdapter al = (BaseAdapter) activity.getListAdapter();
			if (al != null) al.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onCancelled() {
	}

}
