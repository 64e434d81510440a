/*
 * Makes one background pass over the playlist, reading the activity's playlist, services and
 * network state. It writes any flag or state changes back through the cache service. onPostExecute
 * redraws the list on the UI thread only when the pass reports a change. Cancelling ends the loop
 * between items and suppresses the redraw.
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Matches Audio29164's cache entries to network state and current playback (CacheSyncTask, both
 * of its loops in one); the activity field must be set before execute.
 */
final class CacheSyncTask29164 extends AsyncTask
{
	Audio29164 activity;

	@Override
	protected final Object doInBackground(Object[] params)
	{
		// FALSE means no redraw; it is returned when the playlist or the cache service is missing.
		if (activity.playlist == null || activity.audioCacheService == null)
			return Boolean.FALSE;
		boolean networkAvailable = NetworkUtils.isNetworkAvailable();
		boolean wifiAvailable = NetworkUtils.isWifiAvailable();
		AudioService service = activity.audioService;
		boolean isServicePlaylist = service != null && activity.playlist.isSamePlaylist(service.getPlaylist());
		// With no service, or on another playlist, each item is compared against AudioItem.none()
		// as the current item.
		AudioItem currentItem = isServicePlaylist ? service.getCurrentItem() : AudioItem.none();
		boolean changed = false;
		for (int i = 0, count = activity.playlist.getCount(); i < count && !this.isCancelled(); ++i)
		{
			AudioItem item = activity.playlist.getItem(i);
			if (item == null)
				continue;
			String source = item.getUri();
			boolean isCurrent = item.isSameItem(currentItem);
			if (activity.audioCacheService.contains(source))
			{
				CacheItem cacheItem = activity.audioCacheService.getCacheItem(source);
				// A cached flag is cleared when offline, or when online but isTrackCached reports
				// no file; online with the file present, the flag stays.
				if (cacheItem.isCached() && !(networkAvailable && Audio29164.isTrackCached(activity, source)))
				{
					activity.audioCacheService.setCached(source, false);
					changed = true;
				}
				CacheState state = cacheItem.getState();
				// Without a playback service only cached flags are settled.
				if (service == null)
					continue;
				// Queued entries download only with Wi-Fi and only for cacheable, non-live items.
				// A download does not set changed, so it alone causes no redraw.
				if (wifiAvailable && state == CacheState.QUEUED)
				{
					if (item.isCacheable() && !item.getTrackType().isLiveStream())
						activity.audioCacheService.download(item.getUri(), false, false);
				}
				else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isServicePlaylist || !isCurrent))
				{
					// A PLAYING or STREAMING entry that is not the service's current track is
					// reset to STOPPED.
					activity.audioCacheService.setState(source, CacheState.STOPPED);
					changed = true;
				}
			}
			// Runs after the reset, so the current track's live state is written last in the same
			// pass. It also runs for items the cache does not contain.
			if (isServicePlaylist && isCurrent && (service.isPlaying() || service.isPaused()))
			{
				// Paused gives PAUSED; playing gives STREAMING when isStreaming is true, otherwise
				// PLAYING.
				activity.audioCacheService.setState(source, !service.isPlaying() ? CacheState.PAUSED
						: service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
				changed = true;
			}
		}
		return Boolean.valueOf(changed);
	}

	@Override
	protected final void onPostExecute(Object resultObject)
	{
		// A cancelled task skips the redraw even when changes were made.
		if (!this.isCancelled() && (Boolean) resultObject)
		{
			BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
