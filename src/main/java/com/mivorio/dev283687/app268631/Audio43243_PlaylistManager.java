/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a broadcast. A load reads a PlaylistFile and rejects it as stale
 * when it is older than a maximum age. An expand builds a new playlist from four string-array
 * resources, using the defaults of the current playlist. A save writes the current playlist to a
 * named file. Results pass through the static currentPlaylist, which is set before the loaded or
 * expanded broadcast goes out. Every step records a PlaylistStatus in shared preferences, which
 * the static is-queries read back, while a cancel is acted on at once from onStartCommand.
 */
package com.mivorio.dev283687.app268631;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Intents are handled in arrival order on one worker, so an expand or save sees whatever an
 * earlier load or expand left in currentPlaylist.
 */
public class Audio43243_PlaylistManager extends IntentService 
{

	/**
	 * Volatile because onStartCommand and onDestroy read it on the main thread while the worker
	 * writes it; its name also goes into every error and not-loaded broadcast.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistFile store;
	private volatile PlaylistExpander expander;
	/**
	 * Set by a cancel request and never cleared in this instance; load and expand check it before
	 * reporting success.
	 */
	private volatile boolean cancelled;
	/**
	 * Shared across the process: the input for expand and save, and the output of a successful
	 * load or expand.
	 */
	private static volatile Playlist currentPlaylist;
	/** True once this process has stored a status; an in-progress status left by a dead process is ignored. */
	private static volatile boolean statusStored;
	

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	public Audio43243_PlaylistManager(
			)
	{
		super(Audio43243_PlaylistManager.class.getSimpleName());
	}
	
	
	
	@Override public void onCreate() 
	{
    	super.onCreate();
    }
    
    
    
    /**
     * Cancel is handled here on the main thread because onHandleIntent would only see it after the
     * running task finished. Marking the file task and the expander cancelled lets a
     * load or expand in progress stop early.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) 
    {
        if (intent != null) 
        {
            final String action;
            
            action = intent.getAction();
            // Only cancel is acted on here; every intent, cancel included, still goes to super
            // below and is queued, and onHandleIntent does nothing for cancel.
            if (Audio43243_PlaylistManager.ACTION_CANCEL.equals(action))
            {
      	  		cancelled = true;
      	  		// A running save is not marked cancelled, so a cancel leaves a file write to
      	  		// finish while a load stops.
      	  		if (store != null && status != PlaylistStatus.SAVING)
      	  		{
      	  			store.state = TaskState.CANCELLED;
      	  		}
      	  		if (expander != null)
      	  		{
      	  			expander.cancel();
      	  		}
      	  		stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

	
	
    /**
     * Reads back what setStatus committed. Example: in a freshly started process statusStored is
     * false, so even a stored SAVING yields UNKNOWN.
     */
    private static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences;
		
		// The name must match the one setStatus writes to.
		preferences = contextWrapper.getSharedPreferences(Audio43243_PlaylistManager.PREFERENCES, MODE_PRIVATE);
		if (preferences != null)
		{
			if (statusStored && preferences.contains(Audio43243_PlaylistManager.KEY_STATUS))
			{
				result = PlaylistStatus.valueOf(preferences.getString(Audio43243_PlaylistManager.KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return result;
	}
	
	
	
	static boolean isLoading(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	
	
	/**
	 * Also true during an expand, because an expand may end in a save when
	 * EXTRA_SAVE_AFTER_EXPANDING is set.
	 */
	static boolean isSaving(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	
	
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		
		return status == PlaylistStatus.EXPANDING;
	}
	
	
	
    /**
     * Process incoming intent.
     * Called on a worker thread.
     */
    @Override protected void onHandleIntent(Intent intent) 
    {
        String action;

        if (intent == null)
        {
        	return;
        }
        	
       	action = intent.getAction();
       	if (Audio43243_PlaylistManager.ACTION_LOAD.equals(action))
       	{
   			// The status is stored before the work starts, so the is-queries report it while the
   			// worker is busy.
   			setStatus(PlaylistStatus.LOADING);
   			handleLoadIntent(intent);
       	}
       	else if (Audio43243_PlaylistManager.ACTION_EXPAND.equals(action))
       	{
       		setStatus(PlaylistStatus.EXPANDING);
       		handleExpandIntent(intent);
       	}
       	else if (Audio43243_PlaylistManager.ACTION_SAVE.equals(action))
       	{
       		setStatus(PlaylistStatus.SAVING);
       		handleSaveIntent(intent);
       	}
       	else if (Audio43243_PlaylistManager.ACTION_CANCEL.equals(action))
       	{
       	}
    }

    
    
    private void handleLoadIntent(Intent intent)
    {
    	Playlist playlist;
    	String filename;
    	long maxAge;

    	filename = intent.getStringExtra(Audio43243_PlaylistManager.EXTRA_FILENAME);
		// Without the extra the limit is one day; a value of 0 or less accepts a file of any age.
		maxAge = intent.getLongExtra(Audio43243_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, Audio43243_PlaylistManager.DEFAULT_MAX_AGE_MILLISECS);
		if (filename != null && !"".equals(filename))
		{
			playlist = loadPlaylist(filename, maxAge);
		}
		else
		{
			setStatus(PlaylistStatus.ERROR_LOADING);
			broadcastError(filename, null);
			return;
		}

		// Any of the three cancel signals overrides the load result: the status becomes
		// CANCELLED_LOADING even if the file was read, and no loaded broadcast is sent.
		if (!cancelled && (store == null || !store.isCancelled()) && (expander == null || !expander.isCancelled()))
		{
			if (playlist != null)
			{
				sendPlaylistLoaded(playlist, filename);
			}
			else
			{
				// The broadcast carries the status loadPlaylist left, such as STALE, NOT_FOUND or
				// ERROR_LOADING, which tells receivers why no playlist came.
				sendPlaylistNotLoaded(filename);
			}
		}
		else
		{
			setStatus(PlaylistStatus.CANCELLED_LOADING);
			broadcastError(filename, null);
		}
    }
    
    
	
	private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
    	Playlist result = null;
		long currentTimeMillis, ageOfPlaylistFileInMillis;
   	
    	// Assigned to the field before loading so a cancel from onStartCommand can reach this
    	// task.
    	store = new PlaylistFile();
    	if (store != null)
    	{
			try
			{
				// The clock is read before the load, so time spent reading does not add to the
				// file's age.
				currentTimeMillis = System.currentTimeMillis();
				store.load(this, filename);
				
				if (store.isCancelled() || store.isFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					return result;
				}
				
				// Example with the default limit of 86,400,000 ms: a file stamped 25 hours ago is
				// 90,000,000 ms old and is STALE; a timestamp later than now gives a negative age,
				// also STALE.
				ageOfPlaylistFileInMillis = currentTimeMillis - store.timestamp;
				if (maxAgeMillis > 0L)	// check max age
				{
					if (ageOfPlaylistFileInMillis < 0 || ageOfPlaylistFileInMillis > maxAgeMillis)
					{
						setStatus(PlaylistStatus.STALE);
						return result;
					}
				}
				
				result = store.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
			}
	        catch (FileNotFoundException e)
	        {
	        	// FileNotFoundException is caught ahead of its superclass IOException, so a
	        	// missing file yields NOT_FOUND rather than ERROR_LOADING.
	        	setStatus(PlaylistStatus.NOT_FOUND);
	        }
	        catch (IOException e)
	        {
	        	e.printStackTrace();
	        	setStatus(PlaylistStatus.ERROR_LOADING);
	        }
   	    }
    	
    	return result;
    }
	
	
	
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	
	
    private void handleExpandIntent(Intent intent)
    {
    	boolean saveAfterExpanding;
    	String[] playlistFiles;
    	String[] titles;
    	String[] descriptions;
    	String[] trackTypesStrings;
    	int filesArrayId, titlesArrayId, descriptionArrayId, trackTypesArrayId; 
    	Playlist inputPlaylist; 
  		Playlist outputPlaylist = null;
  		Resources resources;
   	
   		inputPlaylist = Audio43243_PlaylistManager.currentPlaylist;
   		if (inputPlaylist != null)
   		{
   			// A missing extra gives 0, which names no resource, so getStringArray throws
   			// Resources.NotFoundException, the output stays null and the expand ends as
   			// ERROR_EXPANDING.
   			filesArrayId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
   			titlesArrayId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
   			descriptionArrayId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
   			trackTypesArrayId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
   			String filename = intent.getStringExtra(Audio43243_PlaylistManager.EXTRA_FILENAME);
   			// An empty filename turns saving off whatever the extra says.
   			saveAfterExpanding = "".equals(filename) ? false : intent.getBooleanExtra(Audio43243_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);
	    	if (cancelled)
	    	{
	    		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    		broadcastError(null, inputPlaylist.getId());
	    		return;
	    	}
	    	else if (inputPlaylist != null)
	    	{
		    	resources = getResources();
		    	if (resources != null)
		    	{
			    	// Stored in the field first so onStartCommand and onDestroy can cancel it
			    	// while expand runs.
			    	expander = new PlaylistExpander(inputPlaylist.getId(), inputPlaylist.getName());
			    	if (expander != null)
			    	{
				    	try
				    	{
					    	playlistFiles = resources.getStringArray(filesArrayId);
					    	titles = resources.getStringArray(titlesArrayId);
					    	descriptions = resources.getStringArray(descriptionArrayId);
					    	trackTypesStrings = resources.getStringArray(trackTypesArrayId);
					    	outputPlaylist = expander
					    			.setDefaultAudioFormat(inputPlaylist.getDefaultAudioFormat())
					    			.setDefaultTrackType(inputPlaylist.getDefaultTrackType())
					    			.setDefaultTrackState(inputPlaylist.getDefaultTrackState())
					    			.setDefaultSignalType(inputPlaylist.getDefaultSignalType())
					    			.expand(playlistFiles, titles, descriptions, trackTypesStrings)
					    			.getPlaylist();
				    	}
				    	catch (Resources.NotFoundException e)
				    	{
				    		e.printStackTrace();
				    	}
			    	}
		    	}
	    	}
	    	// A cancel during expand discards the output, so the shared playlist keeps its old
	    	// value.
	    	if (expander != null && expander.isCancelled())
	    	{
	    		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    		broadcastError(null, inputPlaylist.getId());
	     		return;
	    	}
	    	
	    	if (outputPlaylist != null)
	    	{
	    		// EXPANDED is set and broadcast before the optional save, which then moves the
	    		// status on to SAVED or ERROR_SAVING.
	    		setStatus(PlaylistStatus.EXPANDED);
	    		sendPlaylistExpanded(outputPlaylist);
	    		if (saveAfterExpanding)
	    		{
	    			savePlaylist(outputPlaylist, filename);
	    		}
	    	}
	    	else
	    	{
	    		setStatus(PlaylistStatus.ERROR_EXPANDING);
	    		broadcastError(null, inputPlaylist.getId());
	    	}
   		}
   		else
   		{
    		setStatus(PlaylistStatus.ERROR_EXPANDING);
    		broadcastError(null, null);
    	}
    }
    
	
	
    private void handleSaveIntent(Intent intent)
    {
    	String filename; 
  		Playlist playlist = Audio43243_PlaylistManager.currentPlaylist;
   	
   		filename = intent.getStringExtra(Audio43243_PlaylistManager.EXTRA_FILENAME);
   		savePlaylist(playlist, filename);
    }

    
    
    private void savePlaylist(Playlist playlist, String filename)
    {
    	if (playlist != null && filename != null && !"".equals(filename))
    	{
    		// SAVING is set before store is replaced, so a cancel arriving in between still sees
    		// SAVING and leaves this write alone.
    		setStatus(PlaylistStatus.SAVING);
			store = new PlaylistFile(playlist);
			if (store == null)
			{
		    	return;
			}
			try
			{
				store.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				return;
			}
    	    catch (IOException e)
    	    {
    	    	e.printStackTrace();
    	    }
    	}

    	setStatus(PlaylistStatus.ERROR_SAVING);
    	broadcastError(filename, null);
    }
    

    
	private void setStatus(PlaylistStatus status)
	{
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		
		this.status = status;
		statusStored = true;
		preferences = getSharedPreferences(Audio43243_PlaylistManager.PREFERENCES, MODE_PRIVATE);
		if (preferences != null)
		{
			if ((editor = preferences.edit()) != null)
			{
				editor.putString(Audio43243_PlaylistManager.KEY_STATUS, status.name());
				// commit writes synchronously, so a readStatus call after this returns sees the
				// new value.
				editor.commit();
			}
		}
	}
	
	
	
	/**
	 * Filename and playlist id are added only when non-null, so a receiver must treat both extras
	 * as optional.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent intent;
		
		intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Audio43243_PlaylistManager.EXTRA_STATUS, status.name());
		if (filename != null)
		{
			intent.putExtra(Audio43243_PlaylistManager.EXTRA_FILENAME, filename);
		}
		if (playlistId != null)
		{
			intent.putExtra(Audio43243_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);
	}
	
	
	
	private void sendPlaylistLoaded(Playlist playlist, String filename)
	{
		Intent intent;
		
		if (playlist != null)
		{
			intent = new Intent();
			intent.setAction(Audio43243_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The playlist is not put in the intent; it is published through currentPlaylist
			// before sending, so a receiver can fetch it with getCurrentPlaylist.
			currentPlaylist = playlist;
			intent.putExtra(Audio43243_PlaylistManager.EXTRA_FILENAME, filename);
			sendBroadcast(intent);
		}
	}



	private void sendPlaylistNotLoaded(String filename)
	{
		Intent intent;
		
		intent = new Intent();
		intent.setAction(Audio43243_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Audio43243_PlaylistManager.EXTRA_STATUS, status.name());
		intent.putExtra(Audio43243_PlaylistManager.EXTRA_FILENAME, filename);
		sendBroadcast(intent);
	}



	private void sendPlaylistExpanded(Playlist playlist)
	{
		Intent intent;
		
		if (playlist != null)
		{
			intent = new Intent();
			intent.setAction(Audio43243_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			currentPlaylist = playlist;
			intent.putExtra(Audio43243_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.getId());
			sendBroadcast(intent);
		}
	}



	private void broadcastSaved(String filename)
	{
		Intent intent;
		
		intent = new Intent();
		intent.setAction(Audio43243_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Audio43243_PlaylistManager.EXTRA_FILENAME, filename);
		sendBroadcast(intent);
	}



	@Override public void onDestroy() 
    {
    	// A running save is left to finish; a load still running or pending is marked cancelled.
    	if (status != PlaylistStatus.SAVING)
    	{
    		if (store != null && (store.isRunning() || store.isPending()))
    		{
    			store.state = TaskState.CANCELLED;
    		}
    	}
    	if (expander != null && (expander.isRunning() || expander.isPending()))
    	{
    		expander.cancel();
    	}
    	super.onDestroy();
    }
    

    
	/**
	 * PREFERENCES names the file that setStatus writes and readStatus reads; the action and
	 * broadcast names include this class's prefix, the extra keys do not.
	 */
	public final static String 
			PREFERENCES = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager",
			KEY_STATUS = "STATUS",
			ACTION_LOAD = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.action.LOAD",
			ACTION_EXPAND = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.action.EXPAND",
			ACTION_SAVE = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.action.SAVE",
			ACTION_CANCEL = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.action.CANCEL",
			BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.broadcast.PLAYLIST_LOADED",
			BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED",
			BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.broadcast.PLAYLIST_EXPANDED",
			BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.broadcast.PLAYLIST_SAVED",
			BROADCAST_ERROR = "com.mivorio.dev283687.app268631.Audio43243.PlaylistManager.broadcast.ERROR",
			EXTRA_FILES_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID",
			EXTRA_TITLES_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID",
			EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
			EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID",
			EXTRA_FILENAME = "com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME",
			EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS",
			EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
			EXTRA_STATUS = "com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS",
			EXTRA_PLAYLIST_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * 86,400,000 ms, used when a load intent carries no max-age extra.
	 */
	public static final long
			DEFAULT_MAX_AGE_MILLISECS = 24L * 60L * 60L * 1000L;	// default 1 day
}
