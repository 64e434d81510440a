/*
 * Runs playlist jobs one intent at a time on the IntentService worker thread. LOAD reads a saved
 * playlist and accepts it only if it is recent enough. EXPAND builds a new playlist from the
 * current one plus tracks taken from four string-array resources, and SAVE writes the current
 * playlist to a file. A successful load or expand replaces the static current playlist, and each
 * step records its PlaylistStatus in a field and in private shared preferences, so the static
 * is-methods can report progress from any context. Each outcome is announced by a broadcast whose
 * action starts with the intent prefix, and a CANCEL intent is caught in onStartCommand on the
 * main thread, where it sets a flag and cancels the running file or expander task before the
 * worker checks them.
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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio29114_PlaylistManager extends IntentService {

    /**
     * The preference file name equals the intent prefix, so this service class keeps its status in
     * its own file, while extra keys use a prefix without the class number.
     */
    static class Tag {
        static final String INTENT_PREFIX = "com.mivorio.dev283687.app268631.Audio29114.PlaylistManager";
        static final String EXTRA_PREFIX = "com.mivorio.dev283687.app268631.PlaylistManager";
        static final String PREFS = INTENT_PREFIX;
    }
    /**
     * Intent actions handled by onHandleIntent; CANCEL is also intercepted earlier, in
     * onStartCommand.
     */
    static class Action {
        static final String CANCEL = Tag.INTENT_PREFIX + ".action.CANCEL";
        static final String EXPAND = Tag.INTENT_PREFIX + ".action.EXPAND";
        static final String LOAD = Tag.INTENT_PREFIX + ".action.LOAD";
        static final String SAVE = Tag.INTENT_PREFIX + ".action.SAVE";
    }
    /**
     * Keys for intent and broadcast extras; the four resource-id extras name the string arrays
     * that EXPAND reads, and a missing one reads as 0.
     */
    static class Extra {
        static final String DESCRIPTIONS_RES_ID = Tag.EXTRA_PREFIX + ".extra.DESCRIPTIONS_RES_ID";
        static final String FILENAME = Tag.EXTRA_PREFIX + ".extra.FILENAME";
        static final String FILES_RES_ID = Tag.EXTRA_PREFIX + ".extra.FILES_RES_ID";
        static final String MAX_AGE_MILLISECS = Tag.EXTRA_PREFIX + ".extra.MAX_AGE_MILLISECS";
        static final String PLAYLIST_ID = Tag.EXTRA_PREFIX + ".extra.PLAYLIST_ID";
        static final String SAVE_AFTER_EXPANDING = Tag.EXTRA_PREFIX + ".extra.SAVE_AFTER_EXPANDING";
        static final String STATUS = Tag.EXTRA_PREFIX + ".extra.STATUS";
        static final String TITLES_RES_ID = Tag.EXTRA_PREFIX + ".extra.TITLES_RES_ID";
        static final String TRACK_TYPES_RES_ID = Tag.EXTRA_PREFIX + ".extra.TRACK_TYPES_RES_ID";
    }

    /**
     * Returns the playlist last set by a successful LOAD or EXPAND or by setCurrentPlaylist, or
     * null if none of those has happened in this process.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Static, so the playlist outlives each service instance; volatile, because it is written on
     * the worker thread and read from other threads.
     */
    private static volatile Playlist currentPlaylist;
    /** True once this process has stored a status; an in-progress status left by a dead process is ignored. */
    private static volatile boolean statusStored;
    /**
     * These instance fields are volatile because onStartCommand and onDestroy run on the main
     * thread while onHandleIntent uses them on the worker thread.
     */
    private volatile PlaylistFile playlistFile;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Set only by a CANCEL intent and never reset, so any later LOAD or EXPAND handled by this
     * same instance also ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * The last status this instance set; broadcastError and the not-loaded broadcast read it, so
     * setStatus must run before them.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Returns the file's playlist only when loading was neither cancelled nor failed and the file
     * is no older than maxAgeMillis; every other outcome returns null and leaves the reason in the
     * status as STALE, NOT_FOUND or ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        playlistFile = new PlaylistFile();
        if (playlistFile != null) {
            try {
                long lastUpdateAgeInMillis;
                // The clock is read before loading, so time spent reading the file does not add to
                // the measured age.
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    lastUpdateAgeInMillis = now - playlistFile.timestamp;
                    // A maxAgeMillis of 0 or less turns the age check off. A negative age means
                    // the stored timestamp lies after now, and it also counts as stale. Example:
                    // with the default limit of 86,400,000 ms, a file stamped 90,000,000 ms before
                    // now has that age, which exceeds the limit, so the status becomes STALE and
                    // null is returned.
                    if (maxAgeMillis > 0L && (lastUpdateAgeInMillis < 0L || lastUpdateAgeInMillis > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e1) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e1) {
                e1.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * On success broadcasts PLAYLIST_SAVED with the filename; a null playlist, a null or empty
     * filename, or an IOException instead sets ERROR_SAVING and sends the error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistFile(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent i = new Intent();
                    i.setAction(Tag.INTENT_PREFIX + ".broadcast.PLAYLIST_SAVED");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra(Extra.FILENAME, filename);
                    sendBroadcast(i);

                } catch (IOException e1) {
                    e1.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Stores the status both in the field and, by enum name, under "STATUS"; commit blocks until
     * the write completes, and every caller runs on the worker thread.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // Only after this flag is set does readStatus trust the stored value.
        statusStored = true;
        SharedPreferences sharedPreferences = getSharedPreferences(Tag.PREFS, MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Carries the current status name, adding the filename and playlist id only when they are
     * non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent i = new Intent();
        i.setAction(Tag.INTENT_PREFIX + ".broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(Extra.STATUS, status.name());
        if (filename != null) {
            i.putExtra(Extra.FILENAME, filename);
        }
        if (playlistId != null) {
            i.putExtra(Extra.PLAYLIST_ID, playlistId);
        }
        sendBroadcast(i);
    }

    /**
     * True only while the stored status is EXPANDING.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as loading too, so this is true during both a LOAD and an EXPAND.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * EXPANDING also returns true here, as it does in isLoading.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns UNKNOWN when no status is stored or when this process has not yet set one. Example:
     * the file may still hold EXPANDING from an earlier process, but isExpanding returns false
     * until a new status is written.
     */
    private static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(Tag.PREFS, MODE_PRIVATE);
        if (sharedPreferences != null && statusStored && sharedPreferences.contains("STATUS")) {
            status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public Audio29114_PlaylistManager() {
        super("Audio29114_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A pending or running file task is cancelled by setting its state directly, but not while
        // the status is SAVING, so shutdown leaves a write in progress alone.
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the single worker thread, so each intent finishes before the next one starts.
        if (intent != null) {
            final String action = intent.getAction();

            if (Action.LOAD.equals(action)) {
                // Written first so isLoading reports true during the read; loadPlaylist then
                // replaces it with the outcome.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(Extra.FILENAME);
                // Without the extra the age limit is 86,400,000 ms, which is one day.
                final long maxAgeMillis = intent.getLongExtra(Extra.MAX_AGE_MILLISECS, 86400000L);
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Checked after the load returns, because onStartCommand can set the flag or
                    // cancel the task at any moment while the worker is reading.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent i = new Intent();
                                i.setAction(Tag.INTENT_PREFIX + ".broadcast.PLAYLIST_LOADED");
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                // The playlist is published before the broadcast, so receivers
                                // that call getCurrentPlaylist get the new one.
                                currentPlaylist = playlist;
                                i.putExtra(Extra.FILENAME, filename);
                                sendBroadcast(i);
                            }
                        } else {
                            Intent i = new Intent();
                            i.setAction(Tag.INTENT_PREFIX + ".broadcast.PLAYLIST_NOT_LOADED");
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // Tells receivers why nothing was loaded, using the status
                            // loadPlaylist left, such as STALE or NOT_FOUND.
                            i.putExtra(Extra.STATUS, status.name());
                            i.putExtra(Extra.FILENAME, filename);
                            sendBroadcast(i);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (Action.EXPAND.equals(action)) {
                Playlist playlist = null;
                setStatus(PlaylistStatus.EXPANDING);
                // The local copy shadows the static field, so another thread replacing the current
                // playlist cannot change the base partway through.
                Playlist currentPlaylist = Audio29114_PlaylistManager.currentPlaylist;
                if(currentPlaylist!=null) {
                    String currentPlaylistId = currentPlaylist.getId();
                    // Each resource id is 0 when its extra is absent; getStringArray then throws
                    // Resources.NotFoundException, which is caught below and leads to
                    // ERROR_EXPANDING.
                    int filesResId = intent.getIntExtra(Extra.FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(Extra.TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(Extra.DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(Extra.TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(Extra.FILENAME);
                    boolean saveAfterExpanding = false;
                    // A null filename passes this test, so a save can still be requested;
                    // savePlaylist then rejects the null name with ERROR_SAVING.
                    if (!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra(Extra.SAVE_AFTER_EXPANDING, false);
                    }
                    // A CANCEL that arrived before this point ends the expand before any resources
                    // are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.getId());
                        playlist = null;
                        return;
                    } else if (currentPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            playlistExpander = (new PlaylistExpander(currentPlaylist.getId(), currentPlaylist.getTitle()));
                            if (playlistExpander != null) {
                                try {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    // Keeps the current playlist's id and title, copies its
                                    // description, image URL, tracks and attributes, then appends
                                    // the tracks from the four arrays.
                                    playlist = playlistExpander.setDescription(currentPlaylist.getDescription()).setImageUrl(currentPlaylist.getImageUrl())
                                            .setTracks(currentPlaylist.getTracks())
                                            .setAttributes(currentPlaylist.getAttributes())
                                            .addTracks(files, titles, descriptions, trackTypes).build();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Tested after build, so a cancel that arrived during the expand discards the
                    // result even if build returned a playlist.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    } else {
                        if (playlist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (playlist != null) {
                                Intent i = new Intent();
                                i.setAction(Tag.INTENT_PREFIX + ".broadcast.PLAYLIST_EXPANDED");
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replaces the current playlist before the broadcast, so receivers
                                // that fetch it get the expanded version.
                                Audio29114_PlaylistManager.currentPlaylist = playlist;
                                i.putExtra(Extra.PLAYLIST_ID, playlist.getId());
                                sendBroadcast(i);
                            }
                            // Runs after the EXPANDED broadcast and moves the status on to SAVING,
                            // then SAVED or ERROR_SAVING.
                            if (saveAfterExpanding) {
                                savePlaylist(playlist, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, currentPlaylistId);
                        }
                    }
                }else{
                    // With no current playlist there is nothing to expand, so the error broadcast
                    // carries neither a filename nor a playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (Action.SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whichever playlist is current when this intent reaches the front of the
                // queue, so a SAVE queued after a LOAD or EXPAND saves its result.
                savePlaylist(currentPlaylist, intent.getStringExtra(Extra.FILENAME));

            } else if (Action.CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as soon as the intent is sent, while onHandleIntent sees intents
        // only in queue order, so cancelling here can reach work already in progress.
        if (intent != null && Action.CANCEL.equals(intent.getAction())) {
            cancelled = true;
            // As in onDestroy, a file task is left running while saving.
            if (playlistFile != null && status != PlaylistStatus.SAVING) playlistFile.state = TaskState.CANCELLED;
            if (playlistExpander != null) playlistExpander.cancel();
            // Asks the service to stop, which leads to onDestroy and its own cancellation of any
            // pending or running task.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
