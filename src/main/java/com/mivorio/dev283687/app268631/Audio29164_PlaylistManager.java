/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a broadcast. Each step records a PlaylistStatus in an instance field
 * and in private shared preferences, so the static isLoading, isSaving and isExpanding queries can
 * read progress from any ContextWrapper. A loaded or expanded playlist is kept in a static field
 * that EXPAND and SAVE read, so a LOAD or setCurrentPlaylist must come first. CANCEL is acted on
 * in onStartCommand, on the main thread, by flagging the running PlaylistFile or PlaylistExpander
 * and stopping the service.
 */
package com.mivorio.dev283687.app268631;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio29164_PlaylistManager extends IntentService
{
	/**
	 * onHandleIntent picks its branch by these action strings; ACTION_CANCEL does its work in
	 * onStartCommand instead.
	 */
	public static final String ACTION_CANCEL = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.action.CANCEL";
	public static final String ACTION_EXPAND = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.action.EXPAND";
	public static final String ACTION_LOAD = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.action.SAVE";

	/**
	 * Each broadcast carries CATEGORY_DEFAULT; ERROR and PLAYLIST_NOT_LOADED also carry
	 * EXTRA_STATUS holding the status name.
	 */
	public static final String BROADCAST_ERROR = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager.broadcast.PLAYLIST_SAVED";

	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_FILENAME = "com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLIS = "com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Key under which setStatus writes the status name in the PERSISTENCE_NAME preferences file.
	 */
	private static final String PERSISTENCE_KEY_STATUS = "STATUS";
	private static final String PERSISTENCE_NAME = "com.mivorio.dev283687.app268631.Audio29164.PlaylistManager";

	/**
	 * Shared by all instances; set by a successful LOAD or EXPAND or by setCurrentPlaylist, and
	 * read as the input of EXPAND and SAVE.
	 */
	private static volatile Playlist currentPlaylist = null;
	/** True once this process has stored a status; an in-progress status left by a dead process is ignored. */
	private static volatile boolean statusStored;

	/**
	 * Written by onStartCommand on the main thread while onHandleIntent may be running on the
	 * worker thread; volatile so the worker sees it. Nothing in this class resets it to false.
	 */
	private volatile boolean cancelled;
	/**
	 * Held in a field so onStartCommand and onDestroy can cancel the build from the main thread.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Refers to the load or save task in progress, so cancellation code outside the worker can
	 * reach it.
	 */
	private volatile PlaylistFile file;
	/**
	 * Last status set by this instance; broadcastError reports it and onDestroy and onStartCommand
	 * test it to spare a save.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio29164_PlaylistManager()
	{
		super("Audio29164_PlaylistManager");
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns the playlist only when the load was neither cancelled nor failed and the file is
	 * fresh; otherwise returns null with the reason left in status as STALE, ERROR_LOADING or
	 * NOT_FOUND.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis)
	{
		Playlist playlist = null;

		file = new PlaylistFile();
		if (file != null)
		{
			try
			{
				// Taken before loading, so the time the load itself takes does not add to the
				// computed age.
				long currentTime = System.currentTimeMillis();
				file.load(this, filename);
				if (!file.isCancelled() && !file.hasFailed())
				{
					long age = currentTime - file.timestamp;
					// Example: maxAgeMillis 86,400,000 with a timestamp 90,000,000 ms old gives
					// STALE. A negative age, a timestamp later than now, is stale as well;
					// maxAgeMillis of 0 or less turns the check off.
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
						setStatus(PlaylistStatus.STALE);
					else
					{
						playlist = file.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
				else
					setStatus(PlaylistStatus.ERROR_LOADING);
			}
			catch (FileNotFoundException e)
			{
				// Caught ahead of IOException, its superclass, so a missing file gets its own
				// NOT_FOUND status.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * Broadcasts PLAYLIST_SAVED and returns early on success; each failure path ends in
	 * ERROR_SAVING and an ERROR broadcast carrying the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		// A null playlist occurs when SAVE arrives before any load or expand has set
		// currentPlaylist.
		if (playlist == null || filename == null || "".equals(filename))
			setStatus(PlaylistStatus.ERROR_SAVING);
		else
		{
			setStatus(PlaylistStatus.SAVING);
			// Replacing file exposes the save task to onDestroy and onStartCommand; the SAVING
			// status set just before stops them from cancelling it.
			file = new PlaylistFile(playlist);
			if (file != null)
			{
				try
				{
					file.save(this, filename);
					setStatus(PlaylistStatus.SAVED);

					Intent i = new Intent();
					i.setAction(BROADCAST_PLAYLIST_SAVED);
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(i);
					return;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			setStatus(PlaylistStatus.ERROR_SAVING);
		}

		broadcastError(filename, null);
	}

	/**
	 * Marks statusStored, which getStatus requires before it trusts the stored value. commit
	 * writes synchronously, so a reader on another thread sees the new status once this returns.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		statusStored = true;

		SharedPreferences prefs = getSharedPreferences(PERSISTENCE_NAME, MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor e = prefs.edit();
			if (e != null)
			{
				e.putString(PERSISTENCE_KEY_STATUS, status.name());
				e.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId)
	{
		Intent i = new Intent();
		i.setAction(BROADCAST_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			i.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(i);
	}

	/**
	 * Reads the persisted status rather than the instance field, so a caller with no service
	 * instance can ask.
	 */
	static boolean isExpanding(ContextWrapper ctxWrapper)
	{
		return (getStatus(ctxWrapper) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoading(ContextWrapper ctxWrapper)
	{
		PlaylistStatus status = getStatus(ctxWrapper);
		// EXPANDING answers true here and in isSaving, so an expand request reads as both loading
		// and saving.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(ContextWrapper ctxWrapper)
	{
		PlaylistStatus status = getStatus(ctxWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Gives UNKNOWN until this process has stored a status or when the key is absent; Enum.valueOf
	 * throws IllegalArgumentException if the stored name matches no constant.
	 */
	private static PlaylistStatus getStatus(ContextWrapper ctxWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = ctxWrapper.getSharedPreferences(PERSISTENCE_NAME, MODE_PRIVATE);
		if (prefs != null && statusStored && prefs.contains(PERSISTENCE_KEY_STATUS))
			status = PlaylistStatus.valueOf(prefs.getString(PERSISTENCE_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));

		return status;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/**
	 * Cancels a pending or running load and any expander build, but lets a save run on.
	 */
	@Override
	public void onDestroy()
	{
		// If we're busy saving a playlist, don't interrupt the save
		if (status != PlaylistStatus.SAVING)
		{
			if (file != null && (file.isPending() || file.isRunning()))
				file.state = TaskState.CANCELLED;
		}

		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				// Set before the filename is checked, so isLoading reports true for the whole
				// request, including a rejected one.
				setStatus(PlaylistStatus.LOADING);

				// Default max age is 24 hours
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int before being widened to
				// long.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLIS, 24 * 60 * 60 * 1000);

				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					// Don't report the playlist if loading was cancelled
					final Playlist playlist = loadPlaylist(filename, maxAge);
					// The service flag, the file's own state and the expander's state are all
					// tested, so any cancellation wins over a loaded playlist.
					if (cancelled || (file != null && file.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null)
					{
						if (playlist != null)
						{
							Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_LOADED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							// Published before the broadcast so a receiver calling
							// getCurrentPlaylist sees the new playlist.
							currentPlaylist = playlist;
							i.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(i);
						}
					}
					else
					{
						// Reached for STALE, NOT_FOUND or ERROR_LOADING; the status extra tells
						// the receiver which one.
						Intent i = new Intent();
						i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.putExtra(EXTRA_STATUS, status.name());
						i.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(i);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				// Builds a new playlist from the current playlist's metadata plus tracks taken
				// from four string-array resources named by the extras.
				setStatus(PlaylistStatus.EXPANDING);

				String playlistId = null;
				Playlist inPlaylist = currentPlaylist;
				if (inPlaylist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else
				{
					playlistId = inPlaylist.getId();
					// Missing extras default to 0, an id getStringArray rejects with
					// Resources.NotFoundException, which is caught below.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

					String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = false;
					// A null filename passes this test, so the flag may be set; savePlaylist then
					// ends in ERROR_SAVING for it.
					if (!"".equals(filename))
						saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					Playlist playlist = null;
					// A CANCEL seen before building skips the expansion; the return also skips the
					// result handling further down.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, inPlaylist.getId());
						return;
					}
					else if(inPlaylist != null)
					{
						final Resources res = getResources();
						if (res != null)
						{
							// Assigned to the field before building so a CANCEL arriving mid-build
							// can reach it.
							expander = new PlaylistExpander(inPlaylist.getId(), inPlaylist.getName());
							if (expander != null)
							{
								try
								{
									final String[] files = res.getStringArray(filesResId);
									final String[] titles = res.getStringArray(titlesResId);
									final String[] descriptions = res.getStringArray(descriptionsResId);
									final String[] trackTypes = res.getStringArray(trackTypesResId);

									// The files, titles, descriptions and track types arrays are
									// handed to addTracks together, after the metadata is copied
									// from the current playlist.
									playlist = expander.setDescription(inPlaylist.getDescription())
											.setAuthor(inPlaylist.getAuthor())
											.setImageUrl(inPlaylist.getImageUrl())
											.setLastModified(inPlaylist.getLastModified())
											.addTracks(files, titles, descriptions, trackTypes)
											.build();
								}
								catch (Resources.NotFoundException e)
								{
									e.printStackTrace();
								}
							}
						}
					}

					// Checked before the result, so a playlist finished just as a cancel arrived
					// is not published.
					if (expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null)
						{
							Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_EXPANDED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							i.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(i);
						}

						// Runs after the EXPANDED broadcast; savePlaylist then moves the status to
						// SAVING and on to SAVED or ERROR_SAVING.
						if (saveAfterExpanding)
							savePlaylist(playlist, filename);
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				// savePlaylist sets SAVING again for valid input; this earlier set covers the
				// invalid-input path before ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Do nothing here. The receipt of this intent action will cause onStartCommand
				// to be called on the IntentService, which will in turn cancel any active load
				// or expand task & call stopSelf.
			}
		}
	}

	/**
	 * Runs on the main thread as each intent arrives, before it is queued for onHandleIntent, so a
	 * CANCEL reaches the task of the intent being handled now.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
		{
			cancelled = true;
			// A file being saved is left running, as in onDestroy.
			if (file != null && status != PlaylistStatus.SAVING)
				file.state = TaskState.CANCELLED;
			if (expander != null)
				expander.cancel();
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
