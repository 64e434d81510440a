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
 * Runs LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread. CANCEL is
 * acted on in onStartCommand on the main thread, because a queued CANCEL would only run after the
 * work it is meant to stop. The fields are volatile because both threads read and write them.
 */
public class Audio43169_PlaylistManager extends IntentService {

	private volatile boolean cancelled;
	private volatile PlaylistExpander playlistExpander;
	private volatile PlaylistFile playlistFile;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Static, so it outlives each service instance and is shared with callers through
	 * getCurrentPlaylist(). Only the LOAD and EXPAND branches, or setCurrentPlaylist(), replace
	 * it.
	 */
	private static volatile Playlist currentPlaylist;
	/** True once this process has stored a status; an in-progress status left by a dead process is ignored. */
	private static volatile boolean statusStored;

	public Audio43169_PlaylistManager() {
		super("Audio43169_PlaylistManager");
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
			// This check must happen here rather than in onHandleIntent. The worker thread is busy
			// with the running request, so marking the file and expander cancelled lets that
			// request see the flag when it checks.
			if ("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.action.CANCEL".equals(action)) {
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
			// A status of SAVING skips this, so a save already in progress is never marked
			// cancelled by destruction. An active load is cancelled.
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

			// Each action string carries this class's own prefix, so intents for another playlist
			// manager never match here.
			if ("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.action.LOAD".equals(action)) {

				setStatus(PlaylistStatus.LOADING);

				final String playlistFilename = intent.getStringExtra(
						"com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME");
				// The default max age is 86400000 ms, which is 24 hours. A value of zero or less
				// accepts any age.
				final long maxAge = intent.getLongExtra(
						"com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS",
						86400000L);
				if ((playlistFilename == null) || "".equals(playlistFilename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFilename, null);
				} else {
					// By this point loadPlaylist has set FRESH, STALE, NOT_FOUND or ERROR_LOADING,
					// or left LOADING if the file was cancelled or failed. The broadcasts below
					// report that status.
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
							broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is replaced before the broadcast is sent, so
							// receivers that call getCurrentPlaylist() see the new one.
							currentPlaylist = playlist;
							broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", playlistFilename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						// A null playlist without cancellation means the file was stale, missing
						// or unreadable. The STATUS extra tells receivers which of these happened.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS", status.name());
						broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", playlistFilename);
						sendBroadcast(broadcastIntent);
					}
				}
			} else if ("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = null;

				// This local variable shadows the static field. That is why the assignment further
				// down names the class explicitly.
				Playlist currentPlaylist = getCurrentPlaylist();
				String id = null;

				if (currentPlaylist != null) {
					id = currentPlaylist.getId();
					// Each resource id defaults to 0 when the extra is absent. All four arrays are
					// looked up by these ids.
					final int expandableFilesResId = intent.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID", 0);
					final int expandableTitlesResId = intent.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int expandableDescriptionsResId = intent.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int expandableTrackTypesResId = intent.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String expandedPlaylistOutputFilename = intent.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME");
					// A null filename still makes this true when the save flag is set. In that
					// case savePlaylist rejects the null name and broadcasts ERROR_SAVING.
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
							broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The class name is required here; without it the assignment would hit
							// the local variable and the static field would stay unchanged.
							Audio43169_PlaylistManager.currentPlaylist = playlist;
							broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcastIntent);
						}
						// The save happens only after EXPANDED has been broadcast, so the status
						// moves on to SAVING and then SAVED or ERROR_SAVING.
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
			} else if ("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME"));
			} else if ("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.action.CANCEL".equals(action)) {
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
				// The time is read before loading, so the time the load takes is not counted in
				// the age.
				final long currentTimeMillis = System.currentTimeMillis();
				playlistFile.load(this, playlistFilename);
				if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {

					// Only create the playlist if it is not older than maxAge. A maxAge of zero or less accepts
					// any age.

					final long age = currentTimeMillis - playlistFile.timestamp;
					// A negative age means the file timestamp is in the future, and such a file is
					// rejected unless maxAge is zero or less. For example, a file written 1000 ms
					// ago with maxAge 86400000 is accepted. The same file with maxAge 500 is
					// STALE.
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
			// Replacing playlistFile means onStartCommand and onDestroy now act on the saving
			// file, not the loaded one.
			playlistFile = new PlaylistFile(playlist);
			if (playlistFile != null) {
				try {

					// Comment next line to prevent playlist being saved. For testing purposes only.

					playlistFile.save(this, playlistFilename);

					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", playlistFilename);
					sendBroadcast(broadcastIntent);

					return;

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// This point is reached for a null playlist, a null or empty filename, or an IOException
		// during the save. The filename may be null here.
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
		// The preferences file name is specific to this class, so each manager keeps its status
		// separately. Other components read it through readStatus().
		SharedPreferences shp = getSharedPreferences("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager",
				Context.MODE_PRIVATE);
		if (shp != null) {
			SharedPreferences.Editor e = shp.edit();
			if (e != null) {
				e.putString("STATUS", status.name());
				// commit() writes synchronously, so a reader sees the new status as soon as
				// setStatus returns.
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
		broadcastIntent.setAction("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status is read from the field, so setStatus must be called before every
		// broadcastError.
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
	 * EXPANDING counts as both loading and saving, so callers wait during an expansion too.
	 */
	static boolean isLoading(ContextWrapper cw) {
		final PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper cw) {
		final PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	private static PlaylistStatus readStatus(ContextWrapper cw) {

		PlaylistStatus s = PlaylistStatus.UNKNOWN;

		SharedPreferences shp = cw.getSharedPreferences("com.mivorio.dev283687.app268631.Audio43169.PlaylistManager",
				Context.MODE_PRIVATE);
		if (shp != null) {
			if (statusStored && shp.contains("STATUS")) {
				// valueOf throws IllegalArgumentException if the stored name is not a PlaylistStatus
				// constant.
				s = PlaylistStatus.valueOf(shp.getString("STATUS",
						PlaylistStatus.UNKNOWN.name()));
			}
		}

		return s;
	}

}
