/*
 * Runs playlist load, expand, save and cancel requests as an Android IntentService: each intent is
 * queued and handled on one worker thread, while a cancel request takes effect at once in
 * onStartCommand. A load reads a PlaylistFile, checks its age and publishes the result through the
 * static current playlist. An expand rebuilds that current playlist with extra tracks from
 * string-array resources and can then save it, and a save writes the current playlist to a file.
 * Each branch records a PlaylistStatus both in a field and in private shared preferences, which
 * the static isLoading, isExpanding and isSaving queries read back from any context. Results go
 * out as broadcasts in the default category, carrying the file name, playlist id or status as
 * extras.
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

//******************************************************************************
// PlaylistManager
//******************************************************************************
public class Audio29116_PlaylistManager extends IntentService {

   //***************************************************************************
   // Private data
   //***************************************************************************
   private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
   /**
    * Shared by all instances and by the static accessors. A successful LOAD or EXPAND replaces it,
    * and SAVE and EXPAND read it, so a SAVE or EXPAND sent before any load finds null and reports
    * an error.
    */
   private static volatile Playlist currentPlaylist;
   /** True once this process has stored a status; an in-progress status left by a dead process is ignored. */
   private static volatile boolean statusStored;
   /**
    * Written by a CANCEL request on the main thread and read on the worker thread, hence volatile.
    * It is never reset, so it stays true for the rest of this instance's life.
    */
   private volatile boolean cancelled;
   /**
    * The file task of the latest load or save, held in a field so onStartCommand and onDestroy can
    * mark it cancelled while the worker thread is still using it.
    */
   private volatile PlaylistFile playlistStorage;
   /**
    * The builder from the latest EXPAND, held so a cancel or destroy can stop it mid-build and so
    * the LOAD branch can check whether it was cancelled.
    */
   private volatile PlaylistExpander playlistExpander;

   //***************************************************************************
   // Constructors
   //***************************************************************************
   public Audio29116_PlaylistManager () {
      // IntentService uses this name for its worker thread.
      super("Audio29116_PlaylistManager");
   }

   //***************************************************************************
   // Static methods
   //***************************************************************************
   static Playlist getCurrentPlaylist() {
      return currentPlaylist;
   } // getCurrentPlaylist

   static boolean isExpanding(ContextWrapper ctxWrapper) {
      return getStatus(ctxWrapper) == PlaylistStatus.EXPANDING;
   } // isExpanding

   /**
    * EXPANDING also counts as loading. This returns false in a process where setStatus has not yet
    * run, because getStatus then reports UNKNOWN.
    */
   static boolean isLoading(ContextWrapper ctxWrapper) {
      PlaylistStatus status = getStatus(ctxWrapper);
      return status == PlaylistStatus.LOADING ||
             status == PlaylistStatus.EXPANDING;
   } // isLoading

   /**
    * EXPANDING also counts as saving, in line with an expand request that may end in savePlaylist.
    */
   static boolean isSaving(ContextWrapper ctxWrapper) {
      PlaylistStatus status = getStatus(ctxWrapper);
      return status == PlaylistStatus.SAVING ||
             status == PlaylistStatus.EXPANDING;
   } // isSaving

   //***************************************************************************
   // Private methods
   //***************************************************************************
   private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
      // Returns a playlist only when the file reads without cancel or failure and is young enough.
      // Otherwise it returns null, and status holds STALE, NOT_FOUND or ERROR_LOADING for the
      // caller's broadcast.
      Playlist playlist = null;
      playlistStorage = new PlaylistFile();
      if (playlistStorage != null) {
         try {
            // The time is taken before the read, so time spent reading does not count toward the
            // age.
            long now = System.currentTimeMillis();
            playlistStorage.readFile(this, fileName);
            if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
               long ageMillis = now - playlistStorage.timestamp;
               // The age must be non-negative and no larger than the limit, and a limit of zero or
               // less skips the check. For example, with the default limit of 86,400,000 ms, an
               // age of 1,000 ms gives FRESH, an age of 90,000,000 ms gives STALE, and a timestamp
               // ahead of now gives a negative age and therefore STALE.
               if (maxAgeMillis <= 0 || ageMillis >= 0 &&
                                        ageMillis <= maxAgeMillis) {
                  playlist = playlistStorage.createPlaylist(this);
                  setStatus(PlaylistStatus.FRESH);
               } else {
                  setStatus(PlaylistStatus.STALE);
               }
            } else {
               setStatus(PlaylistStatus.ERROR_LOADING);
            }
         } catch (FileNotFoundException e) {
            // A missing file gets its own NOT_FOUND status, distinct from a read error.
            setStatus(PlaylistStatus.NOT_FOUND);
         } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
         }
      }
      return playlist;
   } // loadPlaylist

   static void setCurrentPlaylist(Playlist playlist) {
      currentPlaylist = playlist;
   } // setCurrentPlaylist

   private void savePlaylist(Playlist playlist, String fileName) {
      // A null playlist, or a null or empty file name, gives ERROR_SAVING and an error broadcast.
      // Otherwise the status goes from SAVING to SAVED with a PLAYLIST_SAVED broadcast, or to
      // ERROR_SAVING if the write throws.
      if (playlist != null && fileName != null && !"".equals(fileName)) {
         // Setting SAVING before the write makes onStartCommand and onDestroy leave this task
         // running instead of marking it cancelled.
         setStatus(PlaylistStatus.SAVING);
         playlistStorage = new PlaylistFile(playlist);
         if (playlistStorage != null) {
            try {
               playlistStorage.writeFile(this, fileName);
               setStatus(PlaylistStatus.SAVED);
               Intent bcastIntent = new Intent();
               bcastIntent.setAction("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.PLAYLIST_SAVED");
               bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
               bcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", fileName);
               sendBroadcast(bcastIntent);
            } catch (IOException e) {
              e.printStackTrace();
              setStatus(PlaylistStatus.ERROR_SAVING);
              broadcastError(fileName, null);
            }
         }
      } else {
         setStatus(PlaylistStatus.ERROR_SAVING);
         broadcastError(fileName, null);
      }
   } // savePlaylist

   private void setStatus (PlaylistStatus status) {
      // The field feeds the status extra of broadcasts, and the preference feeds the static
      // queries. commit writes synchronously, so getStatus sees the new value before any broadcast
      // that follows.
      this.status = status;
      statusStored = true;
      SharedPreferences prefs = getSharedPreferences("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager",
                                                     Context.MODE_PRIVATE);
      if (prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();
         if (editor != null) {
            editor.putString("STATUS", status.name());
            editor.commit();
         }
      }
   } // setStatus

   private void broadcastError(String fileName, String playlistId) {
      // The current status name travels as an extra, so callers set the status first. The file
      // name and playlist id are added only when they are non-null.
      Intent bcastIntent = new Intent();
      bcastIntent.setAction("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.ERROR");
      bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
      bcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS", status.name());
      if (fileName != null) {
         bcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", fileName);
      }
      if (playlistId != null) {
         bcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.PLAYLIST_ID", playlistId);
      }
      sendBroadcast(bcastIntent);
   } // broadcastError

   private static PlaylistStatus getStatus (ContextWrapper ctxWrapper) {
      // Returns UNKNOWN unless setStatus has run in this process and the preference holds a value.
      // The stored string comes from status.name(), so valueOf turns it back into the same
      // constant.
      PlaylistStatus status = PlaylistStatus.UNKNOWN;
      SharedPreferences prefs = ctxWrapper.getSharedPreferences("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager",
                                                             Context.MODE_PRIVATE);
      if (prefs != null && statusStored && prefs.contains("STATUS")) {
         status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
      return status;
   } // getStatus

   //***************************************************************************
   // Overridden methods
   //***************************************************************************
   @Override
   public void onCreate() {
      super.onCreate();
   } // onCreate

   @Override
   public void onDestroy() {
      // The task is not marked cancelled while status is SAVING, so a write under way can finish.
      // Only a pending or running task is marked, by setting its state field directly.
      if (status != PlaylistStatus.SAVING && playlistStorage != null &&
          (playlistStorage.isPending() || playlistStorage.isRunning())) {
         playlistStorage.state = TaskState.CANCELLED;
      }
      // Only a pending or running expander is cancelled.
      if (playlistExpander != null && (playlistExpander.isPending() ||
          playlistExpander.isRunning())) {
         playlistExpander.cancel();
      }
      super.onDestroy();
   } // onDestroy

   @Override
   protected void onHandleIntent(Intent i) {
      // Each request runs here in turn on the worker thread, in arrival order. A null intent or an
      // unrecognised action does nothing.
      if (i != null) {
         String action = i.getAction();
         if ("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.action.LOAD".equals(action)) {
            // LOADING is stored before anything else, so isLoading reports true for the whole
            // read.
            setStatus(PlaylistStatus.LOADING);
            String fileName = i.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME");
            // When the extra is absent, the limit defaults to 86,400,000 ms, which is 24 hours.
            long maxAgeMillis = i.getLongExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            if (fileName != null && !"".equals(fileName)) {
               Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
               // A cancel overrides a successful read, so the loaded playlist is discarded. The
               // expander check also reflects an earlier EXPAND handled by this instance.
               if (cancelled || (playlistStorage != null &&
                                 playlistStorage.isCancelled()) || (playlistExpander !=
                                 null && playlistExpander.isCancelled())) {
                  setStatus(PlaylistStatus.CANCELLED_LOADING);
                  broadcastError(fileName, null);
               } else if (playlist != null) {
                  if (playlist != null) {
                     Intent bcastI = new Intent();
                     bcastI.setAction("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.PLAYLIST_LOADED");
                     bcastI.addCategory(Intent.CATEGORY_DEFAULT);
                     // The current playlist is updated before the broadcast, so receivers can read
                     // it with getCurrentPlaylist.
                     Audio29116_PlaylistManager.setCurrentPlaylist(playlist);
                     bcastI.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", fileName);
                     sendBroadcast(bcastI);
                  }
               } else {
                  // Reached when loadPlaylist returned null without a cancel; status then holds
                  // STALE, NOT_FOUND or ERROR_LOADING and is sent as an extra.
                  Intent bcastIntent = new Intent();
                  bcastIntent.setAction("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                  bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                  bcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.STATUS", status.name());
                  bcastIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", fileName);
                  sendBroadcast(bcastIntent);
               }
            } else {
                  // Reached when the file name is null or empty.
                  setStatus(PlaylistStatus.ERROR_LOADING);
                  broadcastError(fileName, null);
            }
         } else if ("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.action.EXPAND".equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            Playlist playlist = Audio29116_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
               String playlistId = playlist.getId();
               // A missing id defaults to 0, which getStringArray rejects with
               // Resources.NotFoundException, so the request ends in ERROR_EXPANDING.
               int filesResId = i.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID", 0);
               int titlesResId = i.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID", 0);
               int descResId = i.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
               int typesResId = i.getIntExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
               String fileName = i.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME");
               // A null file name passes this test, and savePlaylist then reports ERROR_SAVING. A
               // save happens only when the flag extra is true.
               boolean saveAfterExpanding = !"".equals(fileName) && i.getBooleanExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
               // A cancel already received stops the expand here, and the current playlist is left
               // as it was.
               if (cancelled) {
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, playlist.getId());
                  playlist = null;
                  return;
               } else if (playlist != null) {
                  Resources resources = getResources();
                  if (resources != null) {
                     playlistExpander = new PlaylistExpander(playlist.getId(),
                                                          playlist.getTitle());
                     if (playlistExpander != null) {
                        try {
                           String[] files = resources.getStringArray(filesResId);
                           String[] titles = resources.getStringArray(titlesResId);
                           String[] descs = resources.getStringArray(descResId);
                           String[] types = resources.getStringArray(typesResId);
                           // The new playlist keeps the current description, image, author and
                           // tracks; the four resource arrays then go to addTracks in the same
                           // order as their ids.
                           playlist = playlistExpander.setDescription(playlist.getDescription())
                                                       .setImageUrl(playlist.getImageUrl())
                                                       .setAuthor(playlist.getAuthor())
                                                       .setTracks(playlist.getTracks())
                                                       .addTracks(files, titles, descs, types)
                                                       .build();
                        } catch (Resources.NotFoundException e) {
                           e.printStackTrace();
                           playlist = null;
                        }
                     } else {
                        playlist = null;
                     }
                  } else {
                     playlist = null;
                  }
               }
               // A cancel during the build takes priority over its result, so the current playlist
               // is not replaced.
               if (playlistExpander != null && playlistExpander.isCancelled()) {
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, playlistId);
               } else if (playlist != null) {
                  setStatus(PlaylistStatus.EXPANDED);
                  if (playlist != null) {
                     Intent bcastI = new Intent();
                     bcastI.setAction("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                     bcastI.addCategory(Intent.CATEGORY_DEFAULT);
                     // The playlist is replaced before the broadcast, so receivers see the
                     // expanded version.
                     Audio29116_PlaylistManager.setCurrentPlaylist(playlist);
                     bcastI.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                     sendBroadcast(bcastI);
                  }
                  // The save runs after the expanded broadcast and moves status from EXPANDED to
                  // SAVING, then to SAVED or ERROR_SAVING.
                  if (saveAfterExpanding) {
                     savePlaylist(playlist, fileName);
                  }
               } else {
                  setStatus(PlaylistStatus.ERROR_EXPANDING);
                  broadcastError(null, playlistId);
               }
            } else {
               setStatus(PlaylistStatus.ERROR_EXPANDING);
               broadcastError(null, null);
            }
         } else if ("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.action.SAVE".equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            // Saves the current playlist, which is null until a load or expand has succeeded.
            savePlaylist(Audio29116_PlaylistManager.getCurrentPlaylist(), i.getStringExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME"));
         } else if ("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.action.CANCEL".equals(action)) {
            // do nothing here; cancellation has already been processed
            // in onStartCommand
         }
      }
   } // onHandleIntent

   @Override
   public int onStartCommand(Intent i, int flags, int startId) {
      // Runs on the main thread as each intent arrives, before it is queued, so a CANCEL reaches
      // work that is already running on the worker thread.
      if (i != null && "com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.action.CANCEL".equals(i.getAction())) {
         cancelled = true;
         // As in onDestroy, a task is spared while status is SAVING.
         if (playlistStorage != null && status != PlaylistStatus.SAVING) {
            playlistStorage.state = TaskState.CANCELLED;
         }
         if (playlistExpander != null) {
            playlistExpander.cancel();
         }
         // Stopping the service leads to onDestroy. The CANCEL intent is still handed to the
         // superclass, and onHandleIntent ignores it.
         stopSelf();
      }
      return super.onStartCommand(i, flags, startId);
   } // onStartCommand

} // Audio29116_PlaylistManager
