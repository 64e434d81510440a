package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache flags and states of the playlist items in line with the
// settings and with what the playback service is doing.

final class CacheSyncTask39049 extends AsyncTask {
    
    /**
     * Must be set before execute, because doInBackground dereferences it at once.
     */
    Audio39049 activity;
            
    @Override
    protected final Object doInBackground(Object args[])
    {
        // Returns false when there is no playlist or no cache service, so the list is not
        // refreshed.
        if (activity.playlist == null || activity.cacheService == null)
            return new Boolean(false);
        
        boolean modified = false;
        // Offline, the file check is skipped, so every cached flag is cleared.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable();
        // Read once per pass, so a change to Wi-Fi during the loop counts only on the next run.
        boolean wifiConnected = NetworkUtils.isWifiConnected();
        
        // Only with a playback service can the states be checked against the track that is
        // playing.
        if (activity.audioService != null)
        {
            Playlist serviceQueue = activity.audioService.getPlaylist();
    		
            // When the service holds another playlist, no item counts as playing and all PLAYING
            // or STREAMING states are reset.
            boolean serviceIsPlaying = activity.playlist.isSamePlaylist(serviceQueue);
            
            AudioItem playingAudio = serviceIsPlaying ? activity.audioService.getCurrentItem() : AudioItem.empty();
            
            int count = activity.playlist.size();
            
            // Cancel is checked before each item, so at most the item in progress finishes after a
            // cancel.
            for (int i=0; i < count; ++i)
            {
                if (isCancelled())
                    break;

                AudioItem item = activity.playlist.getItem(i);

                // Null entries are skipped, so a gap in the playlist does not stop the sync.
                if (item == null) continue;
                                
                // Entries here are keyed by getId, so the cache must hold ids for this screen.
                String id = item.getId();
                
                // Matching against the empty item counts for nothing, because it is used only
                // together with serviceIsPlaying.
                boolean samePlayingTrack = item.isSameTrack(playingAudio);
                                
                if (activity.cacheService.hasItem(id))
                {
                    CacheItem cacheItem = activity.cacheService.getItem(id);
                    
                    // Track is cached
                    if (cacheItem.isCached())
                    {
                    	// A cached item keeps its flag only when a network is up and its cache
                    	// file exists.
                    	boolean saveThisItem = networkAvailable && Audio39049.isTrackCached(activity, id);
                        
                        // If we are not saving or the save flag is not set then set the cache flag to NO
                        if (!saveThisItem)
                        {
                            activity.cacheService.setFlag(id, false);
                            modified = true;
                        }
                    }
                    
                    // Read from the entry fetched above, after any setFlag on it.
                    CacheState status = cacheItem.getState();
                    
                    // Queued downloads start only on Wi-Fi; an otherwise stale
                    // QUEUED state is left alone.
                    if (wifiConnected && status == CacheState.QUEUED)
                    {
                        // Only start downloads for downloadable items that are not live streams
                        if (item.isDownloadable() && !item.getTrackType().isLiveStream())
                            activity.cacheService.download(item.getId(), false, false);
                    }
                    else if (status == CacheState.PLAYING || status == CacheState.STREAMING)
                    {
                        // Reset a playing/streaming state left on a track that isn't the one playing
                        if (!serviceIsPlaying || !samePlayingTrack)
                        {
                            // For example, a track left PLAYING after the service moved to another
                            // playlist ends up STOPPED.
                            activity.cacheService.setStatus(id, CacheState.STOPPED);
                            modified = true;
                        }
                    }
                }              
                
                // Restore the state of the track that is currently playing
                if (serviceIsPlaying && samePlayingTrack)
                {
                	// Stopped tracks keep their current state; only playing or paused tracks are
                	// updated here.
                	if (activity.audioService.isPlaying())
                	{
	                	if (activity.audioService.isStreaming())
	                	{
		                    activity.cacheService.setStatus(id, CacheState.STREAMING);
		                    // modified is set even when the status was already the same, so a
		                    // playing track refreshes the list on every pass.
		                    modified = true;
	                	}
	                	else
	                	{
		                    activity.cacheService.setStatus(id, CacheState.PLAYING);
		                    modified = true;
	                	}
	                }
                	else if (activity.audioService.isPaused())
                	{
                		// A paused current track is marked PAUSED, and the list is redrawn on
                		// every pass while it stays paused.
                		activity.cacheService.setStatus(id, CacheState.PAUSED);
                        modified = true;
                	}
                }
            }
        }
        else
        {
            // Without the service only the cache flags need checking
            
            int count = activity.playlist.size();
            // Without the playback service, no playing state can be restored, so only flags are
            // checked.
            for (int i=0; i < count; ++i)
            {
                if (isCancelled())
                    break;
                
                AudioItem item = activity.playlist.getItem(i);
                
                if (item == null) continue;
                
                String id = item.getId();
                
                // Items without an entry are skipped; no entry is created here.
                if (activity.cacheService.hasItem(id))
                {
                    CacheItem cacheItem = activity.cacheService.getItem(id);
                    
                    // Only bother with items that are cached
                    if (!cacheItem.isCached()) continue;
                    
                    boolean saveThisItem = networkAvailable && Audio39049.isTrackCached(activity, id);
                    
                    // If we are not saving or the save flag is not set then set the cache flag to NO
                    if (!saveThisItem)
                    {
                        activity.cacheService.setFlag(id, false);
                        modified = true;
                    }
                }
            }
        }
        
        // Boxed so it can pass through the untyped AsyncTask result; onPostExecute unboxes it.
        return new Boolean(modified);
    }
    
    @Override
    protected final void onCancelled() {
        // Not Used
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        // Never null, because every return path in doInBackground yields a Boolean.
        Boolean wasModified = (Boolean)result;
        
        // If the task ran to completion and the cache states were modified 
        // then we need to update the playlist
        if (!isCancelled() && wasModified)
        {
            // The adapter may not be set yet, and then there is nothing to redraw.
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
