/*
 * Keeps an in-memory map of audio cache entries inside an Android service and exposes it through
 * the CacheStore methods, most of which forward to the map and fall back to empty defaults once
 * the map has been dropped. Downloads, deletions and the saving or loading of the map itself are
 * handed to other services or to a task. Their results come back as broadcasts to three nested
 * receivers, which update entry state and rebroadcast them under this service's own actions.
 * Switching cache files is sequenced through loadedFile, pendingFile and savingFile: requestCache
 * saves the current file, and only the saver receiver's result starts loading the queued one.
 * onCreate registers the receivers; onDestroy unregisters them and starts a final save of the
 * loaded file.
 */
package com.mivorio.dev283687.app268631;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as a CacheStore itself, so clients bound through ServiceBinder can treat the service and
 * the map it wraps alike. The wrapped map can be swapped by the loader receiver or cleared in
 * onDestroy.
 */
public class AudioCacheService extends Service implements CacheStore {
    /**
     * music cache details (in-memory)
     */
    CacheStore cache;
    CacheListener listener;
    /**
     * which file we've requested to load, and which file we've actually loaded
     */
    String loadedFile = "";
    /**
     * Set by startLoad to the name handed to the loader, and cleared to empty once the loader
     * receiver sees LOADED, CANCELLED or ERROR for that name. Loader results for any other name
     * are ignored.
     */
    String loadingFile;
    /**
     * File that requestCache wants to load next while the current one is being saved. Empty means
     * nothing is waiting. The saver receiver loads it after any save outcome and then clears it.
     */
    String pendingFile = "";

    private final Handler handler = new Handler();

    /**
     * default constructor
     */
    public AudioCacheService() {
        // The map exists from construction, so the forwarding methods work even before onCreate.
        // onCreate replaces it only when it is null or the shared EMPTY instance.
        this.cache = new AudioCacheMap();
    }

    @Override
    public void onCreate() {
        // After this line the cache is neither null nor EMPTY, so the listener below is never
        // attached to the shared EMPTY map.
        if (null == this.cache || this.cache == AudioCacheMap.EMPTY) this.cache = new AudioCacheMap();
        // Sets NetworkUtils' static context to the application context rather than this service,
        // before any download asks NetworkUtils.isAvailable.
        NetworkUtils.context = getApplicationContext();
        // Changes made inside the map are reported to this service through ServiceCacheListener.
        // Loading a different map later installs a different listener.
        this.cache.setListener(new ServiceCacheListener(this));
        // Each receiver is created and registered only while its field is null, so a repeated
        // onCreate does not register a second copy. onDestroy nulls the fields after unregistering
        // them.
        if (null == this.downloaderReceiver) {
            // All four downloader actions go to one receiver, which tells them apart by the
            // intent's action.
            IntentFilter filter = new IntentFilter("com.mivorio.dev283687.app268631.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev283687.app268631.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev283687.app268631.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev283687.app268631.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.downloaderReceiver = new FileDownloaderReceiver(this);
            if (null != this.downloaderReceiver) registerAppReceiver(this.downloaderReceiver, filter);
        }
        if (null == this.saverReceiver) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.saverReceiver = new AudioCacheSaverReceiver(this);
            if (null != this.saverReceiver) {
                registerAppReceiver(this.saverReceiver, filter);
                // Registering the saver receiver also resets the save bookkeeping, so startSave
                // will accept any file name afterwards.
                this.saving = false;
                this.savingFile = "";
            }
        }
        if (null == this.loaderReceiver) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (null != this.loaderReceiver) {
                registerAppReceiver(this.loaderReceiver, filter);
                this.loading = false;
                // loadingFile is null from its declaration until this reset. Setting it to empty
                // here lets startLoad accept any non-empty name.
                this.loadingFile = "";
            }
        }
    }

    /**
     * registers a receiver for broadcasts sent from within this application
     */
    private void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        // On API 33 (TIRAMISU) and above the export flag is passed; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out. Earlier versions lack the three-argument call and use
        // the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Each receiver is unregistered only if it was registered, and its field is nulled so a
        // later onCreate registers it afresh.
        if (null != this.downloaderReceiver) {
            unregisterReceiver(this.downloaderReceiver);
            this.downloaderReceiver = null;
        }
        if (null != this.saverReceiver) {
            unregisterReceiver(this.saverReceiver);
            this.saverReceiver = null;
            this.saving = false;
            this.savingFile = "";
        }
        if (null != this.loaderReceiver) {
            unregisterReceiver(this.loaderReceiver);
            this.loaderReceiver = null;
            this.loading = false;
            this.loadingFile = "";
        }
        // savingFile was just reset, so this save is never skipped as a duplicate, but its result
        // reaches no receiver of this instance. It must run before the cache is dropped below,
        // because startSave does nothing without a cache. With an empty loadedFile nothing is
        // saved.
        startSave(this.loadedFile);
        // Detaches the listener before the map is released. From here on every forwarding method
        // returns its empty default.
        if (null != this.cache) this.cache.setListener(null);
        this.cache = null;
    }

    @Override
    // returning true so that onRebind is called for later clients
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new ServiceBinder wrapping this service.
        return new ServiceBinder(this);
    }

    @Override
    public final CacheState getStatus(final String from) {
        // The forwarding methods below all follow this pattern. They delegate to the current map,
        // or, once onDestroy has cleared it, return an empty default: NONE, false, an empty item
        // or an empty string.
        if (null != this.cache) return this.cache.getStatus(from);
        return CacheState.NONE;
    }

    @Override
    public final void setStatus(final String from, final CacheState status) {
        if (null != this.cache) this.cache.setStatus(from, status);
    }

    @Override
    public final void setProgress(final String from, final int percentComplete) {
        if (null != this.cache) this.cache.setProgress(from, percentComplete);
    }

    @Override
    public final void setProgressStatus(final String from, final int percentComplete, final CacheState status) {
        if (null != this.cache) this.cache.setProgressStatus(from, percentComplete, status);
    }

    @Override
    public final void setFilePath(final String from, final String path) {
        if (null != this.cache) this.cache.setFilePath(from, path);
    }

    @Override
    public final boolean hasItem(final String from) {
        if (null != this.cache) return this.cache.hasItem(from);
        return false;
    }


    @Override
    public final boolean isCached(final String from) {
        if (null != this.cache) return this.cache.isCached(from);
        return false;
    }


    @Override
    public final CacheItem getItem(final String from) {
        if (null != this.cache) return this.cache.getItem(from);
        return CacheItem.empty();

    }

    @Override
    public final String getCachePath() {
        if (null != this.cache) return this.cache.getCachePath();
        return "";
    }

    @Override
    public final String getPath(final String from) {
        if (null != this.cache) return this.cache.getPath(from);
        return "";
    }

    @Override
    public final String getDisplayName(final String from) {
        if (null != this.cache) return this.cache.getDisplayName(from);
        return "";
    }

    @Override
    public final String getTempPath(final String from) {
        if (null != this.cache) return this.cache.getTempPath(from);
        return "";
    }

    @Override
    public final void setListener(final CacheListener listener) {
        // Unlike the other CacheStore methods, this stores the listener on the service instead of
        // passing it to the map. The map's own listener is set in onCreate and by the loader
        // receiver.
        this.listener = listener;
    }

    @Override
    public final void setFlag(final String fromFile, final boolean value) {
        if (null != this.cache) this.cache.setFlag(fromFile, value);
    }

    /* the names the screens and cache-sync tasks use for the methods above and below */
    public final boolean contains(final String from) { return hasItem(from); }
    public final CacheItem getCacheItem(final String from) { return getItem(from); }
    public final void setCached(final String from, final boolean value) { setFlag(from, value); }
    public final void setState(final String from, final CacheState status) { setStatus(from, status); }
    /**
     * bForce is passed to download as its force flag, so true skips the already-cached check.
     */
    public final boolean updateCaching(final String from, final boolean bForce, final boolean autoPlay) { return download(from, bForce, autoPlay); }
    public final String getCacheFilePath(final String from) { return getPath(from); }
    public final String getCachePath(final String from) { return getPath(from); }
    /**
     * A saved position is stored through setProgress, the same call that takes a download
     * percentage.
     */
    public final void setSavedPosition(final String from, final int position) { setProgress(from, position); }
    public final boolean deleteCachedFile(final String from) { return removeCached(from); }
    /**
     * Both names route to requestCache, so loading either one first saves any different file that
     * is already loaded.
     */
    public final void loadCache(final String filename) { requestCache(filename); }
    public final void loadIndex(final String filename) { requestCache(filename); }

    /* not in interface */
    /* receiver for background file downloader results */
    private FileDownloaderReceiver downloaderReceiver;

    private AudioCacheSaverReceiver saverReceiver;
    /**
     * Set true when a save starts, and false when the saver reports a result or onCreate or
     * onDestroy resets the bookkeeping.
     */
    boolean saving;
    /**
     * Name of the file being saved. It is used to drop a repeat startSave for the same file and to
     * match saver broadcasts; results for other names are ignored.
     */
    String savingFile;
    /**
     * starts a background save of the current cache to the given file
     * @param filename name of the cache file
     */
    private void startSave(String filename) {
        // Needs a non-empty name and a live cache. Otherwise nothing is started and the
        // bookkeeping is untouched.
        if (null != filename && filename.length() > 0) {
            if (null != this.cache) {
                // Only a request for the file already being saved is skipped. A different name
                // starts a second save and replaces savingFile. For example, saving a.dat and then
                // b.dat sets savingFile to b.dat, so a later SAVED for a.dat no longer matches and
                // is ignored.
                if (true != filename.equals(this.savingFile)) {
                    final Intent intent = new Intent(this, AudioCacheSaver.class);
                    // The map travels as a Parcelable extra, so this cast requires the current
                    // cache to be an AudioCacheMap.
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.AUDIO_CACHE", (AudioCacheMap) this.cache);
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.FILENAME", filename);
                    // Bookkeeping is set before the saver starts so that its result can be matched
                    // by file name.
                    this.saving = true;
                    this.savingFile = filename;
                    this.startService(intent);
                }
            }
        }
    }
    /**
     * Called by the saver receiver once the matching save has finished. Clients get the file name
     * under the AudioCache SAVED action.
     */
    final void broadcastSaved(final String filename) {
        // fires the BROADCAST_SAVED intent
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FILENAME", filename);
        sendBroadcast(intent);
    }
    /**
     * Shared by the saver and loader receivers, so a client seeing this CANCELLED broadcast cannot
     * tell a cancelled save from a cancelled load.
     */
    final void broadcastCancelled(final String filename) {
        // fires the BROADCAST_CANCELLED intent
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    private AudioCacheLoaderReceiver loaderReceiver;
    boolean loading;
    /**
     * starts a background load of the cache from the given file
     * @param filename name of the cache file
     */
    final void startLoad(String filename) {
        // Needs a non-empty name and a live cache, the same as startSave. The loader is given only
        // the file name; the map comes back in its LOADED broadcast.
        if (null != filename && filename.length() > 0) {
            if (null != this.cache) {
                // A repeat request for the file already loading is dropped. Because the loader
                // receiver clears loadingFile, the same file can be requested again once that load
                // has reported.
                if (true != filename.equals(this.loadingFile)) {
                    final Intent intent = new Intent(this, AudioCacheLoader.class);
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.FILENAME", filename);
                    this.loading = true;
                    this.loadingFile = filename;
                    this.startService(intent);
                    // If this load is the file requestCache queued, the queue is cleared so the
                    // saver receiver will not start it a second time.
                    if (filename.equals(this.pendingFile)) this.pendingFile = "";
                }
            }
        }
    }
    /**
     * Sent by the loader receiver after it has swapped in the loaded map, so listeners reading the
     * cache then see the new entries.
     */
    final void broadcastLoaded(final String filename) {
        // fires the BROADCAST_LOADED intent
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    /**
     * switches to another cache file, saving the currently loaded one first
     * @param filename name of the cache file
     */
    public final void requestCache(final String filename) {
        if (null != filename && filename.length() > 0) {
            // There are three cases. If nothing is loaded, the file loads at once. If it is the
            // loaded file, any queued request is cleared. If it is a different file, it is queued
            // and the current file is saved first. Example: with a.dat loaded, requesting b.dat
            // sets pendingFile to b.dat and saves a.dat; the saver's SAVED, CANCELLED or ERROR for
            // a.dat then starts loading b.dat. If a.dat is already being saved, startSave skips it
            // and that earlier save's result triggers the load.
            if (null != this.loadedFile && this.loadedFile.length() != 0) {
                if (false == filename.equals(this.loadedFile)) {
                    this.pendingFile = filename;
                    this.startSave(this.loadedFile);
                } // if (filename equals old file)
                else this.pendingFile = "";
            } // if (null != loadedFile) {}
            else this.startLoad(filename);
        } // if (valid filename)
    }
    public final void cancelDownload(final String fromUri) {
        if (null != this.cache) {
            if (null != fromUri && fromUri.length() > 0) {
                CacheState status = this.cache.getStatus(fromUri);
                // Nothing is sent for QUEUED or for any other status except DOWNLOADING. An entry
                // reaches DOWNLOADING only when the downloader's DOWNLOADING broadcast arrives at
                // the receiver.
                if (status == CacheState.QUEUED) return;
                if (status == CacheState.DOWNLOADING) {
                    // The CANCEL action goes to the FileDownloader service, keyed by the source
                    // URI. The downloader's CANCELLED broadcast later sets the entry's status.
                    Intent intent = new Intent("com.mivorio.dev283687.app268631.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", fromUri);
                    this.startService(intent);
                }
            }
        }
    }
    public final boolean download(final String fromUri, final boolean bForce, final boolean autoPlay) {
        if (null != this.cache) {
            if (null != fromUri && fromUri.length() > 0) {
                boolean inCache = false;
                // Without bForce, a cached flag is trusted only if the file at the entry's path
                // still exists. In that case the status becomes READY, ALREADY_IN_CACHE is
                // broadcast with the path and autoPlay, and no download starts. A flagged entry
                // whose file is gone falls through to a fresh download.
                if (false == bForce) {
                    inCache = this.cache.isCached(fromUri);
                    if (true == inCache) {
                        final String path = this.cache.getPath(fromUri);
                        File file = new File(path);
                        inCache = file.exists();
                        if (true == inCache) {	// just send an intent back in response
                            this.cache.setStatus(fromUri, CacheState.READY);
                            final Intent intent = new Intent();
                            intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.ALREADY_IN_CACHE");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", fromUri);
                            intent.putExtra("com.mivorio.dev283687.app268631.extra.TO_PATH", path);
                            intent.putExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", autoPlay);
                            this.sendBroadcast(intent);
                            return true;
                        }
                    }
                }
                // With no network the method returns false and changes nothing. It also returns
                // false for a missing cache or an empty URI.
                if (NetworkUtils.isAvailable()) {
                    // The entry is marked QUEUED before the downloader starts. The receiver then
                    // moves it to DOWNLOADING, and later to DOWNLOADED, CANCELLED or ERROR.
                    this.cache.setStatus(fromUri, CacheState.QUEUED);
                    final File tempDir = new File(this.cache.getCachePath());
                    if (!tempDir.exists()) tempDir.mkdirs();
                    final String tempFile = this.cache.getTempPath(fromUri);
                    // The entry's path is pointed at the temp path. TO_PATH below is read back
                    // through getPath, so the downloader writes to whatever path the map returns
                    // after this update.
                    this.cache.setFilePath(fromUri, tempFile);
                    final Intent intent = new Intent(this, FileDownloader.class);
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", fromUri);
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.TO_PATH", this.cache.getPath(fromUri));
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.ACCEPT_HEADER", "audio/*");
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", autoPlay);
                    // bForce affects only the cache check above; the downloader is always told not
                    // to overwrite.
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.OVERWRITE", false);
                    final ArrayList<String> blackList = new ArrayList<String>();
                    blackList.add("text/html");
                    intent.putStringArrayListExtra("com.mivorio.dev283687.app268631.extra.UNACCEPTABLE_MIME_TYPES", blackList);
                    this.startService(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true whenever the item is marked cached, even if its path is empty. A file that is
     * already gone only has its flag cleared and status set back to READY; an existing file is
     * handed to FileDeleteTask.
     */
    public final boolean removeCached(final String fromUri) {
        if (null != this.cache) {
            if (null != fromUri && fromUri.length() > 0) {
                boolean inCache = this.cache.isCached(fromUri);
                if (true == inCache) {
                    final String path = this.cache.getPath(fromUri);
                    if (null != path && path.length() > 0) {
                        // The deletion runs in FileDeleteTask with the path as its argument.
                        // CachedFileDeletedRunnable is given the service, URI and path for when
                        // the task finishes.
                        if (new File(path).exists())
                            new FileDeleteTask(new CachedFileDeletedRunnable(this, fromUri, path)).execute(path);
                        else {
                            this.cache.setFlag(fromUri, false);
                            this.cache.setStatus(fromUri, CacheState.READY);
                        }
                    } // if valid path
                    return true;
                } // if in cache
            } // if valid fromUri
        } // if cache
        return false;
    }
    /**
     * The status is sent as the enum constant's name, so a receiver can turn it back into a value
     * with CacheState.valueOf.
     */
    final void broadcastStatusChange(String filename, CacheState state) {
        // fires the BROADCAST_STATUS_CHANGE intent
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.STATUS", state.name());
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FILE", filename);
        sendBroadcast(intent);
    }
    /**
     * Sent by the downloader receiver after the entry has been set to DOWNLOADING.
     */
    final void broadcastDownloading(final String fromUri, final String path) {
        // fires the BROADCAST_DOWNLOADING intent
        final Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.TO_PATH", path);
        this.sendBroadcast(intent);
    }
    /**
     * Sent after the entry is flagged as cached and set to DOWNLOADED. autoPlay is passed through
     * from the original request.
     */
    final void broadcastDownloaded(final String fromUri, final String path, boolean autoPlay) {
        // fires the BROADCAST_DOWNLOADED intent
        final Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.TO_PATH", path);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", autoPlay);
        this.sendBroadcast(intent);
    }
    /**
     * Carries the URI and the path that was removed, for clients tracking deletions.
     */
    final void broadcastDeleted(final String fromUri, final String path) {
        // fires the BROADCAST_DELETED intent
        final Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.TO_PATH", path);
        this.sendBroadcast(intent);
    }
    /**
     * Sends ERROR with an empty FILE extra, for failures reported without a file name. The saver
     * and loader receivers both use it.
     */
    final void broadcastError() {
        // fires the BROADCAST_ERROR intent
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FILE", "");
        sendBroadcast(intent);
    }
    final void broadcastFileError(final String filename) {
        // fires the BROADCAST_ERROR intent
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FILE", filename);
        sendBroadcast(intent);
    }
    /**
     * Same ERROR action as above, with an ERROR_MESSAGE extra added beside FILE.
     */
    final void broadcastFileError(final String filename, final String errorMessage) {
        // fires the BROADCAST_ERROR intent
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev283687.app268631.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.FILE", filename);
        intent.putExtra("com.mivorio.dev283687.app268631.extra.ERROR_MESSAGE", errorMessage);
        sendBroadcast(intent);
    }

    // called by the system every time a client starts the service
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each action string matches at most one branch. START and SET_ITEM do nothing beyond
        // starting the service, and unknown actions fall through to the return.
        final String action = intent.getAction();
        if (action.equals("com.mivorio.dev283687.app268631.AudioCache.action.START")) {

        } // if ACTION_START
        else
        if (action.equals("com.mivorio.dev283687.app268631.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
            // A missing or empty FILENAME falls back to the fixed default cache file name.
            // LOAD_CACHE below does the same.
            if (null == filename || filename.length() == 0) filename = "com.mivorio.dev283687.app268631_cache.dat";
            this.startSave(filename);
        } // if ACTION_SAVE_CACHE
        else
        if (action.equals("com.mivorio.dev283687.app268631.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
            if (null == filename || filename.length() == 0) filename = "com.mivorio.dev283687.app268631_cache.dat";
            this.startLoad(filename);
        } // if ACTION_LOAD_CACHE
        else
        if (action.equals("com.mivorio.dev283687.app268631.AudioCache.action.SET_ITEM")) {

        } // if ACTION_SET_ITEM
        else
        if (action.equals("com.mivorio.dev283687.app268631.AudioCache.action.DOWNLOAD")) {
            String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
            // The caller's OVERWRITE becomes download's bForce, so true skips the already-cached
            // check. It is not passed on to the downloader.
            boolean overwrite = intent.getBooleanExtra("com.mivorio.dev283687.app268631.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", false);
            this.download(fromUri, overwrite, autoplay);
        } // if ACTION_DOWNLOAD
        else if (action.equals("com.mivorio.dev283687.app268631.AudioCache.action.DELETE")) {
            String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
            this.removeCached(fromUri);
        } // if ACTION_DELETE
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed.
        return Service.START_NOT_STICKY;
    }

    /**
     * receiver for background file downloader results
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver {
        /**
         * Reads and writes the service's cache field directly rather than through the forwarding
         * methods.
         */
        final AudioCacheService service;

        public FileDownloaderReceiver(final AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // what kind of response is this, DOWNLOADING, DOWNLOADED, CANCELLED or ERROR
            if ("com.mivorio.dev283687.app268631.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
                if (null != fromUri && fromUri.length() > 0) {
                    // Broadcasts for a URI with no entry in the current map are ignored, for
                    // example after a different cache file has been loaded.
                    if (this.service.cache.hasItem(fromUri)) {
                        final String path = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.TO_PATH");
                        this.service.cache.setStatus(fromUri, CacheState.DOWNLOADING);
                        this.service.broadcastDownloading(fromUri, path);
                    }
                }
            }
            if ("com.mivorio.dev283687.app268631.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
                if (null != fromUri && fromUri.length() > 0) {
                    if (this.service.cache.hasItem(fromUri)) {
                        final String path = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.TO_PATH");
                        // A finished download sets the cached flag. download later checks that
                        // flag together with file existence to avoid fetching again.
                        this.service.cache.setFlag(fromUri, true);
                        this.service.cache.setStatus(fromUri, CacheState.DOWNLOADED);
                        final boolean autoplay = intent.getBooleanExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", false);
                        this.service.broadcastDownloaded(fromUri, path, autoplay);
                    }
                }
            } // if DOWNLOADED
            else
            if ("com.mivorio.dev283687.app268631.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
                if (null != fromUri && fromUri.length() > 0) {
                    if (this.service.cache.hasItem(fromUri)) {
                        // A cancelled download only updates the status; no client broadcast is
                        // sent.
                        this.service.cache.setStatus(fromUri, CacheState.CANCELLED);
                    }
                }
            } // if CANCELLED
            else
            if ("com.mivorio.dev283687.app268631.FileDownloader.broadcast.ERROR".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
                if (null != fromUri && fromUri.length() > 0) {
                    if (this.service.cache.hasItem(fromUri)) {
                        // The status becomes ERROR. A non-empty ERROR_MESSAGE goes out through the
                        // one-argument broadcastFileError; otherwise broadcastError sends an empty
                        // FILE.
                        this.service.cache.setStatus(fromUri, CacheState.ERROR);
                        final String errorMessage = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.ERROR_MESSAGE");
                        if (null != errorMessage && errorMessage.length() > 0) this.service.broadcastFileError(errorMessage);
                        else this.service.broadcastError();
                    }
                }
            }
        }
    }

    /**
     * receiver for background thread file save results
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheSaverReceiver(final AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // what kind of response is this, SAVED, CANCELLED, OR ERROR
            if ("com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
                if (null != filename) {
                    // Results are matched on savingFile, so a result for a superseded save, or for
                    // one whose bookkeeping onDestroy reset, is ignored.
                    if (filename.equals(this.service.savingFile)) {
                        this.service.broadcastSaved(filename);
                        this.service.saving = false;
                        this.service.savingFile = "";
                        // Whatever the outcome, the file queued by requestCache is loaded next.
                        // The CANCELLED and ERROR branches repeat this, so a failed save still
                        // switches files.
                        if (null != this.service.pendingFile && this.service.pendingFile.length() > 0) {
                            this.service.startLoad(this.service.pendingFile);
                            this.service.pendingFile = "";
                        }
                    }
                }
            } // if BROADCAST_SAVED
            else
            if ("com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
                if (null != filename) {
                    if (filename.equals(this.service.savingFile)) {
                        this.service.broadcastCancelled(filename);
                        this.service.saving = false;
                        this.service.savingFile = "";
                        if (null != this.service.pendingFile && this.service.pendingFile.length() > 0) {
                            this.service.startLoad(this.service.pendingFile);
                            this.service.pendingFile = "";
                        }
                    }
                }
            } // if BROADCAST_CANCELLED
            else
            if ("com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
                if (null != filename) {
                    if (filename.equals(this.service.savingFile)) {
                        this.service.broadcastError();
                        this.service.saving = false;
                        this.service.savingFile = "";
                        if (null != this.service.pendingFile && this.service.pendingFile.length() > 0) {
                            this.service.startLoad(this.service.pendingFile);
                            this.service.pendingFile = "";
                        }
                    }
                }
            } // if BROADCAST_ERROR
        }
    }

    /**
     * receiver for background thread file load results
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
        /**
         * service whose cache state this receiver updates
         */
        final AudioCacheService service;

        public AudioCacheLoaderReceiver(final AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // what kind of response is this, LOADED, CANCELLED, OR ERROR
            if ("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
                if (null != filename) {
                    // Results are matched on loadingFile, so a load that was superseded by another
                    // name is ignored.
                    if (filename.equals(this.service.loadingFile)) {
                        this.service.loadedFile = filename;
                        // The loaded map arrives as a Parcelable extra and replaces the service's
                        // cache outright. Entries from the previous map are not carried over.
                        this.service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev283687.app268631.extra.AUDIO_CACHE");
                        // loadedFile is set before the queue check, so a later requestCache for
                        // the same name only clears the queue instead of saving and reloading.
                        if (filename.equals(this.service.pendingFile)) this.service.pendingFile = "";
                        // The new map gets a LoadedCacheListener built from this receiver, not the
                        // ServiceCacheListener installed in onCreate.
                        this.service.cache.setListener(new LoadedCacheListener(this));
                        this.service.broadcastLoaded(filename);
                        this.service.loading = false;
                        this.service.loadingFile = "";
                    }
                }
            } // if BROADCAST_LOADED
            else
            if ("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
                if (null != filename) {
                    if (filename.equals(this.service.loadingFile)) {
                        // A cancelled or failed load leaves loadedFile and the current map as they
                        // were; only the loading bookkeeping is cleared.
                        this.service.broadcastCancelled(filename);
                        this.service.loading = false;
                        this.service.loadingFile = "";
                    }
                }
            } // if BROADCAST_CANCELLED
            else
            if ("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
                if (null != filename) {
                    if (filename.equals(this.service.loadingFile)) {
                        this.service.broadcastError();
                        this.service.loading = false;
                        this.service.loadingFile = "";
                    }
                }
            } // if BROADCAST_ERROR
        }
    }
}
