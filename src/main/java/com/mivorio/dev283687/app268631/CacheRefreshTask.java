/*
 * Runs off the UI thread over the activity's playlist, using cacheService and, when present,
 * audioService. The activity field must be assigned before execute, since no constructor sets it.
 * Each cached item may have its flag cleared, a download started or its status changed.
 * onPostExecute redraws the list on the UI thread only when something changed and the task was not
 * cancelled.
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entries of the playlist in line with the service's playback state;
// the result tells whether the list needs to be redrawn.
final class CacheRefreshTask 
	extends AsyncTask<Object, Object, Object>
{
	Audio43172 activity;
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		boolean changed;
		
		changed = false;
		
		if ((activity.playlist != null) && (activity.cacheService != null))
		{			
			boolean wifiConnected = NetworkUtils.isWifiConnected();
			boolean wifiCacheEnabled = NetworkUtils.isWifiConnected();
			
			if (activity.audioService != null)
			{
				// playing holds only when the activity shows the service's playlist. Otherwise
				// current is AudioItem.empty(), and each item is matched against that.
				boolean playing = activity.playlist.isSameAs(activity.audioService.getPlaylist());
				AudioItem current = playing ? activity.audioService.getCurrentItem() : AudioItem.empty();
				int length = activity.playlist.size();
				// isCancelled is checked before each item, so a cancel stops the walk between
				// items and returns the partial result.
				for (int p = 0; (p < length) && (isCancelled() == false); p++)
				{
					AudioItem item = activity.playlist.getItem(p);
					if (item != null)
					{
						String url = item.getUrl();
						boolean active = item.matches(current);
						if (activity.cacheService.hasItem(url) == true)
						{
							CacheItem cacheItem = activity.cacheService.getItem(url); 
							// A flag is cleared when off wifi or when the item's file is not
							// cached. It stays only while on wifi and cached.
							if ((cacheItem.isFlagged() == true) && ((wifiConnected == false) || (Audio43172.isTrackCached(activity, url) == false)))
							{
								activity.cacheService.setFlag(url, false);
								changed = true;
							}
							CacheState state = cacheItem.getState();
							// Queued items download only with wifi caching enabled, and only if
							// they are cacheable and not a live stream.
							if ((wifiCacheEnabled == true) && (state == CacheState.QUEUED))
							{
								if (item.isCacheable() && (item.getTrackType().isLiveStream() == false))
								{
									activity.cacheService.download(item.getUrl(), false, false);
								}
							}
							else if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING))
							{
								if ((playing == false) || (active == false))
								{
									activity.cacheService.setStatus(url, CacheState.STOPPED);
									changed = true;
								}
							}
						}
						// The active item's status then follows the service. Playing while
						// streaming gives STREAMING, playing otherwise gives PLAYING, and paused
						// gives PAUSED. Any other state leaves the status unchanged. Each of these
						// sets changed, so a playing list redraws on every refresh.
						if (playing && active)
						{
							if (activity.audioService.isPlaying() == true)
							{
								if (activity.audioService.isStreaming() == true)
								{
									activity.cacheService.setStatus(url, CacheState.STREAMING);
									changed = true;
								}
								else
								{
									activity.cacheService.setStatus(url, CacheState.PLAYING);
									changed = true;
								}
							}
							else if (activity.audioService.isPaused() == true)
							{
								activity.cacheService.setStatus(url, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			}
			else
			{
				int length = activity.playlist.size();
				for (int p = 0; (p < length) && (isCancelled() == false); p++)
				{
					AudioItem item = activity.playlist.getItem(p);
					if (item != null)
					{
						String url = item.getUrl();
						if (activity.cacheService.hasItem(url) == true)
						{
							CacheItem cacheItem = activity.cacheService.getItem(url); 
							if ((cacheItem.isFlagged() == true) && ((wifiConnected == false) || (Audio43172.isTrackCached(activity, url) == false)))
							{
								activity.cacheService.setFlag(url, false);
								changed = true;
							}
						}
					}
				}
			}
		}
		return new Boolean(changed);
	}
	
	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean changed = (Boolean)result;
		// doInBackground always returns a Boolean, so this cast and unboxing cannot fail.
		if ((isCancelled() == false) && changed.booleanValue())
		{	
			BaseAdapter baseAdapter = (BaseAdapter)activity.getListAdapter();
			if (baseAdapter != null)
			{
				baseAdapter.notifyDataSetChanged();
			}
		}
	}
}
