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
		Audio29164 a = this.activity;
		if (a.playlist == null || a.audioCacheService == null)
			return Boolean.FALSE;
		boolean networkAvailable = NetworkUtils.isNetworkAvailable();
		boolean wifiAvailable = NetworkUtils.isWifiAvailable();
		AudioService service = a.audioService;
		boolean isServicePlaylist = service != null && a.playlist.isSamePlaylist(service.getPlaylist());
		AudioItem currentItem = isServicePlaylist ? service.getCurrentItem() : AudioItem.none();
		boolean changed = false;
		for (int i = 0, count = a.playlist.getCount(); i < count && !this.isCancelled(); ++i)
		{
			AudioItem item = a.playlist.getItem(i);
			if (item == null)
				continue;
			String source = item.getUri();
			boolean isCurrent = item.isSameItem(currentItem);
			if (a.audioCacheService.contains(source))
			{
				CacheItem cacheItem = a.audioCacheService.getCacheItem(source);
				if (cacheItem.isPending() && !(networkAvailable && Audio29164.isItemProtected(a, source)))
				{
					a.audioCacheService.setPending(source, false);
					changed = true;
				}
				CacheState state = cacheItem.getState();
				// Without a playback service only pending flags are settled.
				if (service == null)
					continue;
				if (wifiAvailable && state == CacheState.QUEUED)
				{
					if (item.isCacheable() && !item.getTrackType().isLiveStream())
						a.audioCacheService.download(item.getUri(), false, false);
				}
				else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isServicePlaylist || !isCurrent))
				{
					a.audioCacheService.setState(source, CacheState.STOPPED);
					changed = true;
				}
			}
			if (isServicePlaylist && isCurrent && (service.isPlaying() || service.isPaused()))
			{
				a.audioCacheService.setState(source, !service.isPlaying() ? CacheState.PAUSED
						: service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
				changed = true;
			}
		}
		return Boolean.valueOf(changed);
	}

	@Override
	protected final void onPostExecute(Object resultObject)
	{
		if (!this.isCancelled() && (Boolean) resultObject)
		{
			BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
