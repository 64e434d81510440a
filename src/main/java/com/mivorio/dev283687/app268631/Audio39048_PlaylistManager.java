/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the work by the intent's action string and reporting each outcome as a broadcast with
 * the default category. Load and expand leave their result in the static currentPlaylist, which a
 * later expand or save reads, so a playlist must be loaded or set before it can be expanded or
 * saved. Each request records its progress as a PlaylistStatus, both in an instance field and in
 * private shared preferences that the static query methods read back. A cancel intent is caught in
 * onStartCommand, which flags the instance, cancels the running file or expander task and stops
 * the service.
 */
package com.mivorio.dev283687.app268631;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * PlaylistManager that works in a separate Service
 * - saves a Playlist for fast access later
 * - loads a stored Playlist
 * - expands a Playlist
 */
public class Audio39048_PlaylistManager extends IntentService {

	//--------------------------------------------
	// constants

	public static final String Action_Load 		= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager.action.LOAD";
	/**
	 * Action strings pick the branch in onHandleIntent; Action_Cancel is acted on in
	 * onStartCommand instead, so it takes effect while an earlier request is still running.
	 */
	public static final String Action_Expand 	= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager.action.EXPAND";
	public static final String Action_Save 		= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager.action.SAVE";
	public static final String Action_Cancel 	= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager.action.CANCEL";

	/**
	 * LOADED and SAVED broadcasts carry Extra_Filename, EXPANDED carries Extra_Playlist_Id, and
	 * NOT_LOADED and ERROR also carry the current status name in Extra_Status.
	 */
	public static final String Intent_Broadcast_PlaylistLoaded 		= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String Intent_Broadcast_PlaylistNotLoaded 	= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String Intent_Broadcast_PlaylistExpanded 	= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String Intent_Broadcast_PlaylistSaved 		= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String Intent_Broadcast_Error 				= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager.broadcast.ERROR";

	/**
	 * These extra keys are the same strings in both playlist manager classes, while the action,
	 * broadcast and preference names include the class number.
	 */
	public static final String Extra_Filename 				= "com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME";
	public static final String Extra_MaxAgeMilliSecs 		= "com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String Extra_Status 				= "com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS";
	public static final String Extra_Filesresid 			= "com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID";
	public static final String Extra_Titlesresid 			= "com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID";
	public static final String Extra_Descriptionsresid 		= "com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String Extra_Tracktypesresid 		= "com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String Extra_Playlist_Id 			= "com.mivorio.dev283687.app268631.PlaylistManager.extra.PLAYLIST_ID";
	public static final String Extra_Save_After_Expanding 	= "com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Private preferences file holding the last status under key STATUS, so the static queries can
	 * read it without a service instance.
	 */
	private static final String SharedPrefsName 		= "com.mivorio.dev283687.app268631.Audio39048.PlaylistManager";
	private static final String SharedPrefKey_Status 	= "STATUS";

	//--------------------------------------------
	// member vars

	private static volatile Playlist currentPlaylist;
	/** True once this process has stored a status; an in-progress status left by a dead process is ignored. */
	private static volatile boolean statusStored;

	/**
	 * Task of the latest load or save, kept in a field so onStartCommand and onDestroy on the main
	 * thread can cancel it by setting its state.
	 */
	volatile private PlaylistFile playlistFile;
	/**
	 * Expander of the latest expand request, kept so a cancel or onDestroy can stop it mid-run.
	 */
	volatile private PlaylistExpander expander;
	/**
	 * Last status set by this instance; broadcastError and the NOT_LOADED broadcast send its name,
	 * and the value SAVING keeps playlistFile from being cancelled.
	 */
	volatile private PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by a cancel intent and never cleared, so every later load or expand handled by this
	 * instance reports a cancellation.
	 */
	volatile private boolean cancelRequested;

	//--------------------------------------------
	// basic methods

	public Audio39048_PlaylistManager() {

		super("Audio39048_PlaylistManager");
	}

	/**
	 * Playlist shared within this process by load, expand and save; setCurrentPlaylist lets other
	 * code supply one before an expand or save request.
	 */
	static Playlist getCurrentPlaylist() {

		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist newPlaylist) {

		currentPlaylist = newPlaylist;
	}

	/**
	 * Reads the header first and reads the full playlist only when the header timestamp is within
	 * maxAgeMilliSecs, returning null otherwise; the status it sets tells the caller why.
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMilliSecs) {

		//----------------------------------------
		// if maxAgeMilliSecs < 0, then the playlist will always load as fresh

		Playlist result 	= null;

		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				// Taken before the header is read, so time spent reading does not count toward the
				// age.
				long now = System.currentTimeMillis();
				playlistFile.readHeader(this, fileName);
				// A header that is cancelled or failed sets ERROR_LOADING and leaves the result null.
				// The caller then reports a cancel as CANCELLED_LOADING.
				if ((!playlistFile.isCancelled()) &&
				(!playlistFile.isFailed())) {
					// Example: with a one-day limit of 86,400,000 ms and a timestamp two hours
					// old, age is 7,200,000 and the playlist is read; a timestamp in the future
					// gives a negative age and counts as STALE.
					long age = (now - playlistFile.timestamp);
					// A limit of zero also skips the age check.
					if ((maxAgeMilliSecs <= 0) ||
					((age >= 0) && (age <= maxAgeMilliSecs))) {
						result = playlistFile.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else {
						// don't waste time loading this now
						setStatus(PlaylistStatus.STALE);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e) {
				// A missing file differs from a read failure only in this status; both reach the
				// caller as a null result and a PLAYLIST_NOT_LOADED broadcast.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return result;
	}

	/**
	 * Returns early after a successful write and PLAYLIST_SAVED broadcast; a null playlist, a null
	 * or empty name, or an IOException all fall through to ERROR_SAVING and an ERROR broadcast
	 * with the file name.
	 */
	private void savePlaylist(Playlist playlistToSave, String fileName) {

		if ((playlistToSave != null) &&
				(fileName != null) &&
				(!"".equals(fileName))) {
			// SAVING is stored before the new task goes into playlistFile, so a cancel arriving
			// during the write leaves the write alone.
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistFile(playlistToSave);
			if (playlistFile != null) {
				try {
					playlistFile.writePlaylist(this, fileName);
					setStatus(PlaylistStatus.SAVED);

					Intent playlistIntent = new Intent();
					playlistIntent.setAction(Intent_Broadcast_PlaylistSaved);
					playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
					playlistIntent.putExtra(Extra_Filename, fileName);
					sendBroadcast(playlistIntent);

					return;
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}

	/**
	 * Updates the field and the preferences file together; commit blocks until the value is
	 * written, so the static queries see it after this returns.
	 */
	private void setStatus(PlaylistStatus newStatus) {

		status = newStatus;
		statusStored = true;

		SharedPreferences settings = getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(SharedPrefKey_Status, newStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * Sends ERROR with the current status name, so the failure status must be set before calling;
	 * file name and playlist id are added only when non-null.
	 */
	private void broadcastError(String errorFilename, String errorPlaylistId) {

		Intent playlistIntent = new Intent();
		playlistIntent.setAction(Intent_Broadcast_Error);
		playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
		playlistIntent.putExtra(Extra_Status, status.name());
		if (errorFilename != null) {
			playlistIntent.putExtra(Extra_Filename, errorFilename);
		}
		if (errorPlaylistId != null) {
			playlistIntent.putExtra(Extra_Playlist_Id, errorPlaylistId);
		}
		sendBroadcast(playlistIntent);
	}

	/**
	 * Like the two queries below, this answers from the stored preference through readStatus, not
	 * from any running instance.
	 */
	static boolean isExpanding(ContextWrapper context) {

		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {

		PlaylistStatus currentStatus = readStatus(context);
		return (
				(currentStatus == PlaylistStatus.LOADING) ||
				(currentStatus == PlaylistStatus.EXPANDING)
		);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {

		PlaylistStatus currentStatus = readStatus(context);
		return (
				(currentStatus == PlaylistStatus.SAVING) ||
				(currentStatus == PlaylistStatus.EXPANDING)
		);
	}

	/**
	 * Falls back to UNKNOWN when the preference is absent; otherwise the stored name is turned
	 * back into the enum with valueOf.
	 */
	private static PlaylistStatus readStatus(ContextWrapper context) {

		PlaylistStatus result = PlaylistStatus.UNKNOWN;

		SharedPreferences settings = context.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE);
		if ((settings != null) &&
			(statusStored && settings.contains(SharedPrefKey_Status))) {
			String statusName = settings.getString(SharedPrefKey_Status, PlaylistStatus.UNKNOWN.name());
			result = PlaylistStatus.valueOf(statusName);
		}

		return result;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	/**
	 * Cancels a load or expand still running or pending when the service is destroyed; a file
	 * being written under status SAVING is left to finish.
	 */
	@Override
	public void onDestroy() {

		if ((status != PlaylistStatus.SAVING) &&
				(playlistFile != null) &&
				((playlistFile.isRunning()) || (playlistFile.isPending()))
		) {
			// playlist save is not critical, so abort if not yet complete
			playlistFile.state = TaskState.CANCELLED;
		}
		if ((expander != null) &&
				((expander.isRunning()) || (expander.isPending()))
		) {
			// playlist expanding is not critical, so abort if not yet complete
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Runs on the worker thread, one queued intent at a time; each working branch sets a starting
	 * status, does its work, then sets a final status and sends at least one outcome broadcast.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();
			if (Action_Load.equals(action)) {
				//----------------------------------------
				// load Playlist

				setStatus(PlaylistStatus.LOADING);
				final String fileName 				= intent.getStringExtra(Extra_Filename);
				// Missing extra defaults to one day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
				final long maxAge 					= intent.getLongExtra(Extra_MaxAgeMilliSecs, 24 * 60 * 60 * 1000);

				if ((fileName != null) &&
				(!"".equals(fileName))) {

					Playlist result = loadPlaylist(fileName, maxAge);
					// Cancellation is tested before the result, so a playlist read just before a
					// cancel is dropped and reported as CANCELLED_LOADING.
					if ((cancelRequested) ||
					((playlistFile != null) &&
					(playlistFile.isCancelled())) ||
					((expander != null) &&
					(expander.isCancelled()))) {
						// the PlaylistFile was cancelled because this IntentService is stopping
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
					else if (result != null) {
						if (result != null) {
							Intent playlistIntent = new Intent();
							playlistIntent.setAction(Intent_Broadcast_PlaylistLoaded);
							playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Published only on success, replacing the playlist that a later
							// expand or save would use.
							currentPlaylist = result;
							playlistIntent.putExtra(Extra_Filename, fileName);
							sendBroadcast(playlistIntent);
						}
					}
					else {
						// Null result without a cancel: Extra_Status tells the receiver whether
						// the file was stale, missing or unreadable.
						Intent playlistIntent = new Intent();
						playlistIntent.setAction(Intent_Broadcast_PlaylistNotLoaded);
						playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
						playlistIntent.putExtra(Extra_Status, status.name());
						playlistIntent.putExtra(Extra_Filename, fileName);
						sendBroadcast(playlistIntent);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
			}
			else if (Action_Expand.equals(action)) {
				//----------------------------------------
				// expand Playlist

				Playlist result = null;

				setStatus(PlaylistStatus.EXPANDING);
				// Copied to a local so the whole expansion works on one playlist even if
				// currentPlaylist is replaced meanwhile.
				Playlist playlistToExpand = currentPlaylist;
				if (playlistToExpand != null) {
					String playlistToExpandId =  playlistToExpand.getId();
					// A missing resource id defaults to 0, which getStringArray rejects with
					// Resources.NotFoundException; that is caught below and ends as
					// ERROR_EXPANDING.
					int filesResId =  intent.getIntExtra(Extra_Filesresid, 0);
					int titlesResId =  intent.getIntExtra(Extra_Titlesresid, 0);
					int descriptionsResId =  intent.getIntExtra(Extra_Descriptionsresid, 0);
					int trackTypesResId =  intent.getIntExtra(Extra_Tracktypesresid, 0);
					final String fileName 			  	= intent.getStringExtra(Extra_Filename);
					// A null file name passes the empty-string test; savePlaylist then rejects it
					// and reports ERROR_SAVING after a successful expansion.
					boolean saveAfterExpanding 			= (!"".equals(fileName)) &&
					(intent.getBooleanExtra(Extra_Save_After_Expanding, false));

					// Returns before any expander is built when this instance was already
					// cancelled.
					if (cancelRequested) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.getId());
						return;
					}
					else if (playlistToExpand != null) {
						Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(playlistToExpand.getId(), playlistToExpand.getName());
							if (expander != null) {
								//------------
								// load the "master list" of all mp3 files with details etc
								try {
									final String[] files 		= resources.getStringArray(filesResId);
									final String[] titles 			= resources.getStringArray(titlesResId);
									final String[] descriptions 	= resources.getStringArray(descriptionsResId);
									final String[] trackTypes 	= resources.getStringArray(trackTypesResId);

									// The builder takes the playlist's entries, sort order, filter
									// and limit plus the four track-detail arrays, and expand()
									// yields the playlist that replaces currentPlaylist on
									// success.
									result = expander
									.withEntries(playlistToExpand.getEntries())
									.with(playlistToExpand.getSortOrder())
									.with(playlistToExpand.getFilter())
									.with(playlistToExpand.getLimit())
									.withTrackDetails(files, titles, descriptions, trackTypes)
									.expand();
								}
								catch (Resources.NotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Tested first, so an expansion cancelled mid-run is reported as cancelled
					// even if expand() returned a result.
					if ((expander != null) &&
							(expander.isCancelled())
					) {
						// the expander was cancelled because this IntentService is stopping
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpandId);
					}
					else if (result != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (result != null) {
							Intent playlistIntent = new Intent();
							playlistIntent.setAction(Intent_Broadcast_PlaylistExpanded);
							playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = result;
							playlistIntent.putExtra(Extra_Playlist_Id, result.getId());
							sendBroadcast(playlistIntent);
						}
						// Saving follows the EXPANDED broadcast, so receivers get
						// PLAYLIST_EXPANDED before PLAYLIST_SAVED or ERROR, and the status ends as
						// SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(result, fileName);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistToExpandId);
					}
				}
				else {
					// No playlist was loaded or set, so the error carries neither file name nor
					// id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (Action_Save.equals(action)) {
				//----------------------------------------
				// save the current playlist

				setStatus(PlaylistStatus.SAVING);
				// SAVING is set here too, so a missing playlist or name still moves the status
				// from SAVING to ERROR_SAVING.
				String fileName = intent.getStringExtra(Extra_Filename);
				savePlaylist(currentPlaylist, fileName);
			}
			else if (Action_Cancel.equals(action)) {
				//----------------------------------------
				// cancel requests are handled in onStartCommand
			}
		}
	}

	/**
	 * Called on the main thread for each start request before the intent is queued, so a cancel
	 * reaches running work instead of waiting behind it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		//----------------------------------------
		// intercept cancel requests

		if ((intent != null) &&
				(Action_Cancel.equals(intent.getAction()))) {
			cancelRequested = true;
			if (playlistFile != null && status != PlaylistStatus.SAVING) {
				playlistFile.state = TaskState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// Leads to onDestroy; the cancel intent is still passed on below and does nothing in
			// onHandleIntent.
			stopSelf();
		}

		return super.onStartCommand(intent,flags,startId);
	}
}
