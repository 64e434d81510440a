package com.mivorio.dev283687.app268631;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves one shared playlist. Requests run one at a time on a
 * worker thread, except ACTION_CANCEL, which onStartCommand acts on as soon as it arrives. Each
 * step is recorded as a PlaylistStatus in shared preferences and announced by broadcast.
 */
public class Audio41728_PlaylistManager extends IntentService {
	// Intent actions to be used in service clients /////////////////////////////////////////////

	/** Action to load a playlist. */
	public static final String ACTION_LOAD = "com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.action.LOAD";
	/** Action to expand a playlist from pointers to its media. */
	public static final String ACTION_EXPAND =	"com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.action.EXPAND";
	/** Action to save a playlist. */
	public static final String ACTION_SAVE = "com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.action.SAVE";
	/** Action to cancel file store operations in progress.*/ 
	public static final	String ACTION_CANCEL ="com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.action.CANCEL";

	// Extras names /////////////////////////////////////////////////////////////////////////////
	/** Name of the extra containing filename in file store requests. */
	public static final String EXTRA_FILENAME =	"com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME";
	/* Name of the extra containing playlist max age in load requests. */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/* Name of the extra containing files list resource ID in expand requests. */
	public static final String EXTRA_FILES_RES_ID =	"com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID";
	/* Name of the extra containing titles list resource ID in expand requests. */
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID";
	/* Name of the extra containing descriptions list resource ID in expand requests.  */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	/* Name of the extra containing track types list resource ID in expand requests. */
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/* Name of the extra containing playlist save flag in expand requests. */
	public static final	String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/* Name of the extra identifying a playlist. */
	public static final String EXTRA_PLAYLIST_ID ="com.mivorio.dev283687.app268631.PlaylistManager.extra.PLAYLIST_ID";
	/* Name of the extra cointaining status code */
	public static final String EXTRA_STATUS = "com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS";

	// Extras values ////////////////////////////////////////////////////////////////////////////
	/** Default value for playlist max age extra. */
	/** Default value is 86400000 milliseconds which is a day. */
	public static final long	DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	// Broadcasts actions returned to service clients ///////////////////////////////////////////
	/** Name of the broadcast action sent when a playlist is loaded. */
	public static final String ACTION_PLAYLIST_LOADED =	"com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.broadcast.PLAYLIST_LOADED";
	/**
	 * Sent instead of ACTION_PLAYLIST_LOADED when loading ends without a playlist; its
	 * EXTRA_STATUS says whether the file was stale, missing or unreadable.
	 */
	public static final String ACTION_PLAYLIST_NOT_LOADED =	"com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	/** Name of the broadcast action sent when a playlist is expanded. */
	public static final String ACTION_PLAYLIST_EXPANDED = "com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	/** Name of the broadcast action sent when a playlist is saved. */
	public static final	String ACTION_PLAYLIST_SAVED = "com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/* Name of the broadcast action sent when an error is returned from the service. */
	public static final String ACTION_ERROR = "com.mivorio.dev283687.app268631.Audio41728.PlaylistManager.broadcast.ERROR";

	/* Shared preferences name */ 
	private static final	String PREFS_NAME = "com.mivorio.dev283687.app268631.Audio41728.PlaylistManager";
	/* Name of sharef preference containing current service status */
	private static final String STATUS_PREF	= "STATUS";

	// Others ///////////////////////////////////////////////////////////////////////////////////

	/** Current playlist. */
	private	static volatile Playlist currentPlaylist	= null;
	/** True once this process has stored a status; an in-progress status left by a dead process is ignored. */
	private static volatile boolean statusStored;
	
	/** Object dealing with file I/O. */
	private	volatile PlaylistFile fileStore;
	
	/** Current status of the service. */
	private	volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/** Object managing playlist expansion. */
	private	volatile PlaylistExpander expander;
	
	/** Cancellation flag. */
	private	volatile boolean cancelled;

	
	/**
	 * The name given to super is used for the worker thread.
	 */
	public Audio41728_PlaylistManager() {
		super("Audio41728_PlaylistManager");
	}



	/**
	 * Load specified file and return a Playlist containing playlist data. 
	 * @param filename  Name of the file to read.
	 * @param maxAgeMilliSeconds Maximum age of the file in milliseconds. If zero, accepts any age. 
	 * @return The Playlist read. 
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliSeconds) {
		// Stays null on stale, missing, unreadable or cancelled files, so callers treat null as
		// "nothing loaded" and read the status for the reason.
		Playlist retval = null;

		// Instantiate object for file I/O
		fileStore = new PlaylistFile();
		// Always true right after construction.
		if(fileStore!=null) {
			try {
				// Record current time for further aging check
				long now = System.currentTimeMillis();
				// The time is taken before opening, so a slow open makes the file seem younger,
				// not older.
				fileStore.open(this, filename);

				// Actual reading is done only if task hasn't been interrupted
				if(fileStore.isCancelled()){
					// Finish if interrupted
					return null;
				}

				// Check elapsed time between now and file time
				long delta = now - fileStore.timestamp;
				// A zero or negative max age accepts any age. A negative delta, a file dated in
				// the future, counts as stale. With the default of one day, a file written 25
				// hours ago gives a delta of 90000000, which is above 86400000, so it is stale.
				if((maxAgeMilliSeconds>0)&&( (delta<0)||(delta>maxAgeMilliSeconds))){
					// Playlist is stale
					updateStatus(PlaylistStatus.STALE);
				} else	{
					// Restore playlist from file
					retval = fileStore.read(this);
					// Set only after read returns; if read throws, the IOException branch records
					// ERROR_LOADING instead.
					updateStatus(PlaylistStatus.FRESH);
				}				
			} catch (FileNotFoundException e) {
				// Must stay ahead of the IOException catch, because FileNotFoundException is a
				// subclass and would otherwise be reported as ERROR_LOADING.
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				updateStatus(PlaylistStatus.ERROR_LOADING);
				e.printStackTrace();
			}
		}

		return retval;
	}

	/**
	 * Save Playlist data to retrieve it later. 
	 * @param playlist The source Playlist.
	 * @param filename The name of the file to create/update. 
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, a null filename or an empty filename skips writing and falls through to
		// ERROR_SAVING.
		if ((playlist!=null) && (filename!=null)&&(!"".equals(filename))) {
			
			// While the status is SAVING, onDestroy leaves the file store running, so a write in
			// progress is not cut short.
			updateStatus(PlaylistStatus.SAVING);
			// Create file I/O object for playlist data
			fileStore = new PlaylistFile(playlist);
			// Always false after construction.
			if(fileStore==null) {return;}
			try {
				// Store playlist in file system
				fileStore.write(this, filename);
				updateStatus(PlaylistStatus.SAVED);
				
				// Send broadcast intent for others to receive the event
				Intent broadcast = new Intent();
				broadcast.setAction(ACTION_PLAYLIST_SAVED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcast);
				// The return keeps a successful save from reaching the error path below.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached on invalid arguments or a failed write; the broadcast carries ERROR_SAVING.
		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Update status and save it in sharef preferences.
	 * @param newStatus New service status.
	 */
	private void updateStatus(PlaylistStatus newStatus) {
		// The field is what onDestroy and broadcasts read; the preference is what the static
		// is-queries read from other components.
		status = newStatus;
		statusStored = true;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if(settings!=null) {
			SharedPreferences.Editor editor = settings.edit();
			if(editor!=null) {
				editor.putString(STATUS_PREF, newStatus.name());
				// commit writes synchronously, so a status query made right after this call sees
				// the new value.
				editor.commit();
			}
		}
	}

	/**
	 * Sends a broadcast to notify something went wrong.
	 * @param filename (optional) File name related to the error 
	 * @param playlistId (optional) Playlist ID
	 */
	private void broadcastError(String filename, String playlistId) {
		// Carries the current status name, so the status must be updated before this is called.
		Intent broadcast = new Intent();
		broadcast.setAction(ACTION_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if(filename!=null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if(playlistId!=null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcast);
	}	


	
	// Static functions /////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the current playlist.
	 * @return Current playlist.
	 */
	static Playlist getCurrentPlaylist() {
		// Shared by every instance of this service and by clients; this is the only copy the
		// service keeps.
		return currentPlaylist;
	}

	/**
	 * Sets the current playlist.
	 * @param playlist New current playlist.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Returns TRUE if an expansion operation is in progress.
	 * @param ctxt Context
	 * @return TRUE if expanding.
	 */
	static boolean isExpanding(ContextWrapper ctxt) {
		// Reads the persisted status, so it works without a running service instance.
		return (getStatus(ctxt)==PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns TRUE if a load operation is in progress and thus the current playlist is not yet ready.
	 * @param ctxt Context
	 * @return TRUE if loading.
	 */
	static boolean isLoading(ContextWrapper ctxt) {
		PlaylistStatus state = getStatus(ctxt);
		// EXPANDING counts as loading, because the current playlist is replaced when expansion
		// ends.
		return( (state==PlaylistStatus.LOADING) || (state==PlaylistStatus.EXPANDING) );
	}

	/**
	 * Returns TRUE if a save operation is in progress and thus the current playlist is not yet saved.
	 * @param ctxt Context
	 * @return TRUE if saving.
	 */
	static boolean isSaving(ContextWrapper ctxt) {
		PlaylistStatus state = getStatus(ctxt);
		// EXPANDING counts as saving, because an expansion may end by saving the playlist.
		return( (state==PlaylistStatus.SAVING) || (state==PlaylistStatus.EXPANDING) );
	}

	/**
	 * Returns current service status.
	 * @param ctxt Context
	 * @return Current service status.
	 */
	static private PlaylistStatus getStatus(ContextWrapper ctxt) {
		// UNKNOWN is returned when no status has ever been stored.
		PlaylistStatus retval = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = ctxt.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if((settings!=null)&&(statusStored && settings.contains(STATUS_PREF))) {
			// valueOf throws IllegalArgumentException if the stored name does not match a
			// PlaylistStatus constant.
			retval = PlaylistStatus.valueOf(settings.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name()));
		}
		return retval;
	}

	
	
	/**
	 * No setup beyond the superclass.
	 */
	@Override
	public void onCreate() {
		super.onCreate();	
	}

	/**
	 * IntentService stops itself when its queue is empty, so this runs after normal completion as
	 * well as after a cancel.
	 */
	@Override
	public void onDestroy() {
		// If a saving operation is in progress it won't be cancelled 
		if(status!=PlaylistStatus.SAVING) {
			// Cancel file operations if it's running or pending
			if((fileStore!=null)&&(fileStore.isRunning()||fileStore.isPending())) {	fileStore.state = TaskState.CANCELLED; }
		}

		// Cancel expanding operation if it's running or done
		if(	(expander!=null)&&(expander.isRunning()||expander.isDone())) {	expander.cancel(); }
		
		// Cancellation flags are set before the superclass shuts down the worker.
		super.onDestroy();
	}

	/**
	 * Runs on the worker thread, one intent at a time, in the order the intents arrived.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is ignored.
		if (intent == null) return;
		final String action = intent.getAction();
		Intent broadcast;

		if (ACTION_LOAD.equals(action)) {
			// Recorded before the filename is validated, so clients see LOADING even for a request
			// that fails at once.
			updateStatus(PlaylistStatus.LOADING);
			// Extract filename
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Extract file max age 
			final long	maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
			// Check errors
			if( (filename==null)||("".equals(filename)) ) {
				// An empty or missing filename never reaches the file store.
				updateStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
			} else {
				// A cancel arriving from onStartCommand during the load is detected by the check
				// that follows.
				Playlist newPlaylist = loadPlaylist(filename, maxAge);
				// Cancellation wins over any result: even a playlist that was read successfully is
				// dropped.
				if(cancelled ||(fileStore!=null && fileStore.isCancelled())||(expander!= null && expander.isCancelled())) {
					updateStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} else {
					// Check if file succesfully loaded
					if(newPlaylist == null){
						// Reached for stale, missing or unreadable files.
						broadcast = new	Intent();
						broadcast.setAction(ACTION_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcast);
					} else {
						// Only change playlist in memory and broadcast event if new playlist loaded 
						if(newPlaylist!=null) {
							// Always true in this branch.
							broadcast = new	Intent();
							broadcast.setAction(ACTION_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The in-memory playlist changes only on success, so a failed load
							// keeps the previous one.
							currentPlaylist = newPlaylist;
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					}
				}
			}

		} else if (ACTION_EXPAND.equals(action)) {
			// Expansion works on whatever playlist is in memory at this moment, normally the one
			// set by an earlier LOAD.
			updateStatus(PlaylistStatus.EXPANDING);
			String playlistId = null;
			Playlist source = currentPlaylist;
			if(source!=null) {
				// Kept so the error broadcasts below can name the playlist.
				playlistId = source.getId();
				// Extract files, titles, descriptions, types and filename
				final int filesId =	intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				// Every resource ID defaults to 0 when its extra is absent.
				final int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int typesId =	intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// An empty filename turns saving off; a null filename passes through here, and
				// savePlaylist then rejects it.
				final boolean saveAfterExpanding = ("".equals(filename)?false:intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

				// Pointers to expanded playlist and its data
				Playlist expanded = null;
				// Stays null on every path that does not build a playlist, and apart from a cancel
				// that null leads to ERROR_EXPANDING below.
				Resources res = null;

				// Check for cancellation request
				if(cancelled) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null,source.getId());
					return;
				} else {
					// Check and get playlist raw data
					if(source!=null) {
						// Always true here, because the enclosing branch already checked source.
						res	= getResources();
						if(res!=null) {
							// Replaces any expander from an earlier request; onDestroy and
							// onStartCommand cancel whichever one this field holds.
							expander = new	PlaylistExpander(source.getId(), source.getEntries());
							// Expand in another playlist object and check success
							if(expander!=null) {
								// Get platlist respurces
								try {
									String[] files = res.getStringArray(filesId);
									// getStringArray throws Resources.NotFoundException for an ID that
									// is not a string-array, including the default 0; the catch below
									// leaves the result null, which reports ERROR_EXPANDING.
									String[] titles	= res.getStringArray(titlesId);
									String[] descriptions = res.getStringArray(descId);
									String[] types = res.getStringArray(typesId);
								
									// The builder takes the metadata from the source playlist and the
									// entries from the four resource arrays.
									expanded = expander.withTitle(source.getTitle())
											.withArtist(source.getArtist())
											.withAlbum(source.getAlbum())
											.withGenre(source.getGenre())
											.withEntries(files,titles,descriptions,types).build();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				// Check for cancellation request
				if((expander!=null && expander.isCancelled())) {
					// A cancel that arrives during build is reported here even if build returned a
					// playlist.
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null,playlistId);
				}else{
				
					// A null result from the builder is reported as ERROR_EXPANDING.
					if(expanded!=null) {
						// EXPANDED is set before the broadcast, so a client reacting to it sees
						// the final status.
						updateStatus(PlaylistStatus.EXPANDED);
						// Only broadcast event if new playlist loaded 
						if(expanded!=null) {
							broadcast = new Intent();
							broadcast.setAction(ACTION_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the broadcast is sent, so receivers find the expanded
							// playlist in memory.
							currentPlaylist = expanded;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
							sendBroadcast(broadcast);
						}
						// A save started here moves the status to SAVED or ERROR_SAVING, replacing
						// EXPANDED.
						if(saveAfterExpanding) {
							savePlaylist(expanded,filename);
						}
					} else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null,playlistId);
					}
				}
			} else {
				// Reached when no playlist is in memory when the request is handled.
				updateStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
			}
			
			

		} else if (ACTION_SAVE.equals(action)) {
			// savePlaylist sets SAVING again; this earlier call only matters when its argument
			// checks fail.
			updateStatus(PlaylistStatus.SAVING);
			// Extract filename from the intent extras and save playlist in file system
			savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
		} else	if (ACTION_CANCEL.equals(action)) {
			// Cancellation is handled in onStartCommand
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a cancel takes effect while
		// another request is still being handled.
		if ((intent != null)&&(ACTION_CANCEL.equals(intent.getAction()))) { 
			// The flag is never cleared, so it stays set for the life of this instance; later
			// loads and expansions report a cancellation.
			cancelled = true;
			if(fileStore != null && status!=PlaylistStatus.SAVING) {
				// As in onDestroy, a running save is left to finish.
				fileStore.state = TaskState.CANCELLED;
			}

			if(expander != null) {
				expander.cancel();
			}
			// The cancel intent is still passed to super and queued; it then does nothing in
			// onHandleIntent.
			stopSelf();
		} 

		return super.onStartCommand(intent, flags, startId); 
	}


}
