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
 * Same role as the other playlist manager, but it uses its own action prefix and its own
 * preferences file. Its static playlist is also separate. CANCEL is handled on the main thread,
 * and the volatile fields are shared with the worker thread.
 */
public class Audio43172_PlaylistManager extends IntentService {

	private volatile boolean cancelled;
	private volatile PlaylistExpander playlistExpander;
	private volatile PlaylistFile playlistFile;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * This static field is shared by every instance of this class and read through
	 * getCurrentPlaylist(). Only LOAD, EXPAND or setCurrentPlaylist() replace it.
	 */
	private static volatile Playlist currentPlaylist;
	/** True once this process has stored a status; an in-progress status left by a dead process is ignored. */
	private static volatile boolean statusStored;

	public Audio43172_PlaylistManager() {
		super("Audio43172_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// If there is a cancel action then set cancelled to true and stop any loading or expanding.

		if (intent != null) {
			final String action = intent.getAction();
			// Cancellation is handled here because the worker thread is occupied. The flags set
			// here are polled by the running request.
			if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (playlistFile != null && status != PlaylistStatus.SAVING) {
					playlistFile.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		// If the service is destroyed while the playlist is saving then let the save continue. Otherwise stop any
		// loading immediately. Expanding is always stopped.

		if (status != PlaylistStatus.SAVING) {
			// While the status is SAVING, the save is allowed to finish. Otherwise an active load
			// is marked cancelled.
			if ((playlistFile != null) && (playlistFile.isLoading() || playlistFile.isSaving())) {
				playlistFile.state = TaskState.CANCELLED;
			}
		}
		if ((playlistExpander != null) && (playlistExpander.isExpanding() || playlistExpander.isExpanded())) {
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {

			final String action = intent.getAction();

			// Only actions with this class's prefix are handled.
			if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.action.LOAD".equals(action)) {

				setStatus(PlaylistStatus.LOADING);

				final String playlistFilename = intent.getStringExtra(
						"com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME");
				// The default is 86400000 ms, which is 24 hours. A value of zero or less disables
				// the age check.
				final long maxAge = intent.getLongExtra(
						"com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS",
						86400000L);
				if ((playlistFilename == null) || "".equals(playlistFilename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFilename, null);
				} else {
					// loadPlaylist leaves FRESH, STALE, NOT_FOUND or ERROR_LOADING in the status,
					// or LOADING on cancellation or failure.
					Playlist playlist = loadPlaylist(playlistFilename, maxAge);

					// If the load was cancelled then set the status appropriately.

					if (cancelled || ((playlistFile != null) && playlistFile.isCancelled()) ||
							((playlistExpander != null) && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(playlistFilename, null);

					// Otherwise check if the playlist was loaded successfully or not.

					} else if (playlist != null) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is set before broadcasting so receivers can
							// fetch it at once.
							currentPlaylist = playlist;
							broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", playlistFilename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						// STATUS tells receivers whether the file was stale, missing or
						// unreadable.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS", status.name());
						broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", playlistFilename);
						sendBroadcast(broadcastIntent);
					}
				}
			} else if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = null;

				// This local variable shadows the static field, so the later assignment is
				// qualified with the class name.
				Playlist currentPlaylist = getCurrentPlaylist();
				String id = null;

				if (currentPlaylist != null) {
					id = currentPlaylist.getId();
					// Each resource id is 0 when the extra is missing.
					final int expandableFilesResId = intent.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID", 0);
					final int expandableTitlesResId = intent.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int expandableDescriptionsResId = intent.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int expandableTrackTypesResId = intent.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String expandedPlaylistOutputFilename = intent.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME");
					// A null filename passes this test. savePlaylist then rejects it and reports
					// ERROR_SAVING.
					final boolean saveExpandedPlaylist = !"".equals(
							expandedPlaylistOutputFilename) && intent.getBooleanExtra(
							"com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.getId());
						return;
					} else if (currentPlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							playlistExpander = new PlaylistExpander(currentPlaylist.getId(),
									currentPlaylist.getTitle());
							if (playlistExpander != null) {
								try {
									final String[] expandedFiles = resources.getStringArray(expandableFilesResId);
									final String[] expandedTitles = resources.getStringArray(expandableTitlesResId);
									final String[] expandedDescriptions =
											resources.getStringArray(expandableDescriptionsResId);
									final String[] expandedTrackTypes = resources.getStringArray(expandableTrackTypesResId);
									playlist = playlistExpander.setDescription(currentPlaylist.getDescription())
											.setImageUrl(currentPlaylist.getImageUrl())
											.setCategory(currentPlaylist.getCategory())
											.setTracks(currentPlaylist.getTracks())
											.addTracks(expandedFiles, expandedTitles, expandedDescriptions,
													expandedTrackTypes)
											.build();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}

					// If the expanding was cancelled then set the status appropriately.

					if ((playlistExpander != null) && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);

						// Otherwise check if the playlist was expanded successfully or not.

					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Writing through the class name is needed because the local variable
							// of the same name would otherwise take the assignment.
							Audio43172_PlaylistManager.currentPlaylist = playlist;
							broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcastIntent);
						}
						// The save runs after the EXPANDED broadcast and changes the status
						// afterwards.
						if (saveExpandedPlaylist) {
							savePlaylist(playlist, expandedPlaylistOutputFilename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME"));
			} else if ("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancelling currently handled in onStartCommand()
			}
		}
	}

	/**
	 *
	 * @return Current playlist held in memory by the playlist manager.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * <p>Loads the playlist specified by @playlistFilename using the maxAge, @maxAge, as a criteria to determine
	 * whether the playlist is returned.</p>
	 *
	 * Returns a playlist if maxAge was determined to be acceptable and null otherwise.
	 *
	 * @param playlistFilename Name of the filename from which to load the playlist.
	 * @param maxAge Maximum age in milliseconds the playlist should be to be acceptable.
	 * @return A playlist if maxAge was determined to be acceptable and null otherwise.
	 */
	private Playlist loadPlaylist(String playlistFilename, long maxAge) {

		Playlist playlist = null;

		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				// The time is taken before the load so load duration does not add to the age.
				final long currentTimeMillis = System.currentTimeMillis();
				playlistFile.load(this, playlistFilename);
				if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {

					// Only create the playlist if it is not older than maxAge. A maxAge of zero or less accepts
					// any age.

					final long age = currentTimeMillis - playlistFile.timestamp;
					// A future timestamp gives a negative age and is rejected unless maxAge is
					// zero or less. For example, an age of 1000 with a maxAge of 86400000 is
					// accepted.
					if ((maxAge <= 0) || ((age >= 0) && (age <= maxAge))) {
						playlist = playlistFile.createPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Sets currentPlaylist to the supplied playlist. Nothing is saved.
	 *
	 * @param playlist Playlist to use a current playlist held in memory by the playlist manager.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Saves the supplied playlist to the given file and broadcasts the result.
	 */
	private void savePlaylist(Playlist playlist, String playlistFilename) {

		// Only save the playlist if everything seems okay and the playlist filename is valid.

		if ((playlist != null) && (playlistFilename != null) && !"".equals(playlistFilename)) {

			// Save the playlist.

			setStatus(PlaylistStatus.SAVING);
			// From here on, cancel and destroy act on this saving file.
			playlistFile = new PlaylistFile(playlist);
			if (playlistFile != null) {
				try {

					// Comment next line to prevent playlist being saved. For testing purposes only.

					playlistFile.save(this, playlistFilename);

					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", playlistFilename);
					sendBroadcast(broadcastIntent);

					return;

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// This point is reached on a null playlist, a null or empty name, or an IOException. The
		// filename passed on may be null.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(playlistFilename, null);
	}

	/**
	 * Stores the new load status in shared preferences making it accessible through readStatus().
	 *
	 * @param status New load status
	 */
	private void setStatus(PlaylistStatus status) {

		// Remember the status for use by the calling activity.

		this.status = status;
		statusStored = true;
		// The preferences name is per class, so the statuses of different managers do not collide.
		SharedPreferences shp = getSharedPreferences("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager",
				Context.MODE_PRIVATE);
		if (shp != null) {
			SharedPreferences.Editor e = shp.edit();
			if (e != null) {
				e.putString("STATUS", status.name());
				// The write is synchronous, so readStatus() sees the value immediately.
				e.commit();
			}
		}
	}

	/**
	 * Broadcasts playlist errors so that action which relies on the playlist being available can be stopped.
	 *
	 * @param playlistFilename Filename of the playlist, or null if not known.
	 * @param playlistId Id of the playlist, or null if not known.
	 */
	private void broadcastError(String playlistFilename, String playlistId) {

		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Callers must update the status before calling this method.
		broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS", status.name());
		if (playlistFilename != null) {
			broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", playlistFilename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcastIntent);
	}

	static boolean isExpanding(ContextWrapper cw) {
		return readStatus(cw) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING is reported as loading as well.
	 */
	static boolean isLoading(ContextWrapper cw) {
		final PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING is reported as saving as well.
	 */
	static boolean isSaving(ContextWrapper cw) {
		final PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	private static PlaylistStatus readStatus(ContextWrapper cw) {

		PlaylistStatus s = PlaylistStatus.UNKNOWN;

		SharedPreferences shp = cw.getSharedPreferences("com.mivorio.dev283687.app268631.Audio43172.PlaylistManager",
				Context.MODE_PRIVATE);
		if (shp != null) {
			if (statusStored && shp.contains("STATUS")) {
				// An unrecognised stored name makes valueOf throw IllegalArgumentException.
				s = PlaylistStatus.valueOf(shp.getString("STATUS",
						PlaylistStatus.UNKNOWN.name()));
			}
		}

		return s;
	}

}
