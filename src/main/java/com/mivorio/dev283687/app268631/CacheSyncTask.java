/*
 * Runs in the background to bring the cache service's entries for the activity's playlist in line
 * with network state and current playback, then redraws the list on the UI thread when anything
 * changed. The activity field must be assigned before execute, since the constructor leaves it
 * null. doInBackground walks the playlist by index, stopping early if cancelled, and returns a
 * Boolean that onPostExecute reads.
 */
package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask
{
	/**
	 * Set by the caller after construction; doInBackground and onPostExecute dereference it
	 * without a null check.
	 */
	Audio29116 activity;

	CacheSyncTask()
	{
	}

	// Brings the cache entries of the playlist in line with the current playback; returns whether anything changed
	@Override
	protected final Object doInBackground(Object[] params)
    {
        boolean result;
        // Without a playlist or a cache service there is nothing to sync, and false is returned.
        if (this.activity.playlist != null && this.activity.audioCacheService != null)
        {
            // Network state is read once, so every item in this pass is judged by the same
            // snapshot.
            boolean networkAvailable = NetworkUtils.isNetworkAvailable();
            boolean wifiAvailable = NetworkUtils.isWifiAvailable();
            int count;
            int changed;
            if (this.activity.audioService != null)
            {
                // The service's current item is used only when it plays this same playlist;
                // otherwise isCurrent is computed against AudioItem.none().
                boolean isServicePlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                AudioItem currentItem;
                if (isServicePlaylist)
                {
                    currentItem = this.activity.audioService.getCurrentItem();
                }
                else
                {
                    currentItem = AudioItem.none();
                }

                count = this.activity.playlist.getCount();
                // changed stays 0 until any entry is modified, then becomes 1.
                changed = 0;

                // isCancelled is checked before each item, so a cancel stops the walk between
                // items.
                for (int i = 0; i < count && !this.isCancelled(); ++i)
                {
                    AudioItem item = this.activity.playlist.getItem(i);
                    // Null slots are skipped.
                    if (item != null)
                    {
                        String source = item.getUri();
                        boolean isCurrent = item.isSameItem(currentItem);
                        // Only tracks with a cache entry have their cached flag and state
                        // reviewed; the play states further down are set whether or not an entry
                        // exists.
                        if (this.activity.audioCacheService.contains(source))
                        {
                            CacheItem cacheItem = this.activity.audioCacheService.getCacheItem(source);
                            if (cacheItem.isCached())
                            {
                                // Offline, a cached item cannot be checked and is taken as
                                // unprotected, so its cached flag is cleared.
                                boolean isProtected = false;
                                if (networkAvailable)
                                {
                                    isProtected = Audio29116.isTrackCached(this.activity, source);
                                }

                                if (!isProtected)
                                {
                                    this.activity.audioCacheService.setCached(source, false);
                                    changed = 1;
                                }
                            }

                            CacheState state = cacheItem.getState();
                            // A queued entry starts downloading only on wifi, and only for
                            // cacheable items that are not live streams; if wifi and queued hold,
                            // the stop branch is not tried.
                            if (wifiAvailable && state == CacheState.QUEUED)
                            {
                                if (item.isCacheable() && !item.getTrackType().isLiveStream())
                                {
                                    this.activity.audioCacheService.download(item.getUri(), false, false);
                                }
                            }
                            else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isServicePlaylist || !isCurrent))
                            {
                                // An entry still marked playing or streaming is stopped unless it
                                // is the current item of the service's own playlist, e.g. after
                                // the service moved on to another track.
                                this.activity.audioCacheService.setState(source, CacheState.STOPPED);
                                changed = 1;
                            }
                        }

                        // The current item's entry is then set from the service's live state:
                        // streaming, playing or paused; a service that is neither playing nor
                        // paused leaves it unchanged.
                        if (isServicePlaylist)
                        {
                            if (isCurrent)
                            {
                                if (this.activity.audioService.isPlaying())
                                {
                                    if (this.activity.audioService.isStreaming())
                                    {
                                        this.activity.audioCacheService.setState(source, CacheState.STREAMING);
                                        changed = 1;
                                    }
                                    else
                                    {
                                        this.activity.audioCacheService.setState(source, CacheState.PLAYING);
                                        changed = 1;
                                    }
                                }
                                else
                                {
                                    if (this.activity.audioService.isPaused())
                                    {
                                        this.activity.audioCacheService.setState(source, CacheState.PAUSED);
                                        changed = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Without a playback service only cached flags are settled; no play states are
                // touched.
                count = this.activity.playlist.getCount();
                changed = 0;

                for (int i = 0; i < count && !this.isCancelled(); ++i)
                {
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item != null)
                    {
                        String source = item.getUri();
                        if (this.activity.audioCacheService.contains(source))
                        {
                            CacheItem cacheItem = this.activity.audioCacheService.getCacheItem(source);
                            if (cacheItem.isCached())
                            {
                                boolean isProtected = false;
                                if (networkAvailable)
                                {
                                    isProtected = Audio29116.isTrackCached(this.activity, source);
                                }

                                if (!isProtected)
                                {
                                    this.activity.audioCacheService.setCached(source, false);
                                    changed = 1;
                                }
                            }
                        }
                    }
                }
            }

            // One modification anywhere is enough to make the result true.
            result = changed != 0;
        }
        else
        {
            result = false;
        }

        return new Boolean(result);
    }

	/**
	 * Nothing to undo; AsyncTask does not call onPostExecute after a cancel.
	 */
	@Override
	protected final void onCancelled()
    {
    }

	@Override
	protected final void onPostExecute(Object resultObject)
    {
		Boolean changed = (Boolean)resultObject;
        // Unboxing relies on doInBackground returning a non-null Boolean; the list is redrawn only
        // when an entry changed.
        if (!this.isCancelled() && changed)
        {
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
