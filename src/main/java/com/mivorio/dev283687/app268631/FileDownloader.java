/*
 * Downloads one URL per queued intent on the IntentService worker thread, saving it to a given
 * path while a Wi-Fi lock is held. Each request is reported through broadcasts: DOWNLOADING before
 * the connection opens, then ERROR, CANCELLED or DOWNLOADED. Cancel requests are handled on the
 * main thread in onStartCommand, which sets the volatile cancelled flag and the current task's
 * flag. onHandleIntent checks that flag after downloadFile returns, and onDestroy sets both flags
 * as well. broadcastProgress is package-visible and is not called within this class.
 */
package com.mivorio.dev283687.app268631;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {
	/**
	 * Replaced for each download; the CANCEL branch of onStartCommand and onDestroy set its
	 * cancelled flag.
	 */
	FileDownloadTask currentTask;
	/**
	 * Volatile because onHandleIntent writes it on the worker thread while onStartCommand reads it
	 * on the main thread to match cancel requests.
	 */
	private volatile String currentUrl;

    private volatile boolean cancelled;

	public FileDownloader() {
		super("FileDownloader");
	}

	/**
	 * Returns the target file on success, or the existing file when overwriting is off and it is
	 * already there. Returns null when url or path is null or an IOException occurs. When toPath
	 * is a directory, the file name is derived from the URL and placed inside it.
	 */
	private File downloadFile(String url, String toPath, String acceptHeader, Collection<String> unacceptableMimeTypes, boolean overwriteExisting) {
		if (url == null || toPath == null) return null;

        File toFile = new File(toPath);
        if (toFile.isDirectory()) {
            String fileName = URLUtil.guessFileName(url, null, null);
            // IllegalArgumentException is not an IOException, so the catch below does not turn it
            // into an ERROR broadcast.
            if (fileName == null) throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
            toFile = new File(toFile, fileName);
        }

        // An existing file is returned without any network access, and onHandleIntent then reports
        // it as DOWNLOADED.
        if (!overwriteExisting && toFile.exists()) return toFile;

        File result = null;
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock wl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
		try {
			if (wl != null) {
				// Not reference-counted, so the single release in finally frees it; the isHeld
				// check also covers an acquire that failed.
				wl.setReferenceCounted(false);
                try {
                    wl.acquire();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
			}

			final String mediaPath = toFile.getAbsolutePath();
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.mivorio.dev283687.app268631.FileDownloader.broadcast.DOWNLOADING");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", url);
            broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.TO_PATH", mediaPath);
            sendBroadcast(broadcastIntent);

            currentTask = new FileDownloadTask(this, url);
            if (url == null) {
                throw new IllegalArgumentException("spec cannot be null");
            }
            HttpURLConnection connection = HttpUtils.openConnection(url, acceptHeader, null, 30000, 60000);
            if (connection != null) {
                // A rejected content type raises FileNotFoundException, an IOException, so it
                // reaches the catch below, is broadcast as ERROR, and the method returns null.
                if (unacceptableMimeTypes != null && HttpUtils.hasContentType(connection, unacceptableMimeTypes)) {
                    connection.disconnect();
                    throw new FileNotFoundException("Unacceptable content-type.");
                }
                // Receives currentTask, whose cancelled flag is set by a CANCEL request or by
                // onDestroy.
                HttpUtils.downloadToFile(connection, toFile, currentTask);
            }
			result = toFile;
        } catch (IOException e) {
            e.printStackTrace();
        	// The error message may be null, so ERROR receivers must tolerate a missing
        	// ERROR_MESSAGE value.
        	broadcastError(url, e.getMessage());
		} finally {
	    	if (wl != null && wl.isHeld()) {
                wl.release();
			}
		}
        return result;
    }

    private void broadcastCancelled(String url) {
        Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev283687.app268631.FileDownloader.broadcast.CANCELLED");
		broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", url);
    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
	}

	private void broadcastError(String url, String errorMessage) {
    	Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev283687.app268631.FileDownloader.broadcast.ERROR");
    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", url);
    	broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.ERROR_MESSAGE", errorMessage);
        sendBroadcast(broadcastIntent);
	}

	final void broadcastProgress(String url, long progress, long max) {
    	Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev283687.app268631.FileDownloader.broadcast.PROGRESS");
    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", url);
    	broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.PROGRESS_BYTES", progress);
    	broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.TOTAL_BYTES", max);
        sendBroadcast(broadcastIntent);
	}

    @Override
    public void onDestroy() {
        // Marks a download still in progress as cancelled before the service is torn down.
        cancelled = true;
        if (currentTask != null) {
            currentTask.cancelled = true;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
		// CANCEL intents are queued too because onStartCommand passes them to super; they were
		// already acted on there, so they are skipped here.
		if ("com.mivorio.dev283687.app268631.FileDownloader.action.CANCEL".equals(intent.getAction())) return;
		currentUrl = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
		String toPath = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.TO_PATH");
		String acceptHeader = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra("com.mivorio.dev283687.app268631.extra.UNACCEPTABLE_MIME_TYPES");
		// Overwriting defaults to true when the extra is absent.
		boolean overwriteExisting = intent.getBooleanExtra("com.mivorio.dev283687.app268631.extra.OVERWRITE", true);

		// Missing parameters are reported as ERROR, with a null FROM_URI when the URL itself is
		// missing.
		if (currentUrl == null || toPath == null) {
        	broadcastError(currentUrl, getString(R.string.error_invalid_parameters));
        	return;
        }

    	// Each download starts uncancelled.
    	cancelled = false;
    	File f = downloadFile(currentUrl, toPath, acceptHeader, unacceptableMimeTypes, overwriteExisting);
    	// Cancellation is checked before the result, so a download cancelled partway reports
    	// CANCELLED even when a file was returned.
    	if (cancelled) {
    		broadcastCancelled(currentUrl);
    	} else if (f != null) {
            final boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", false);
            final String url = currentUrl;
            final String path = f.getAbsolutePath();

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.mivorio.dev283687.app268631.FileDownloader.broadcast.DOWNLOADED");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", url);
            broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.TO_PATH", path);
            broadcastIntent.putExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", autoPlay);
            sendBroadcast(broadcastIntent);
    	}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
    		String action = intent.getAction();
    		if (action != null && action.equals("com.mivorio.dev283687.app268631.FileDownloader.action.CANCEL")) {
    			String fromUri = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FROM_URI");
    			// A cancel with no FROM_URI stops whatever is running; one whose URL equals
    			// currentUrl stops that download. An empty string or a different URL changes
    			// nothing, so cancelling "u2" while "u1" runs is ignored.
    			if (fromUri == null || (fromUri.length() > 0 && fromUri.equals(currentUrl))) {
    			    cancelled = true;
    		        if (currentTask != null) {
    		            currentTask.cancelled = true;
    		        }
    		        broadcastCancelled(currentUrl);
    			}
    			// A CANCEL is queued behind the downloads but not run as one (onHandleIntent skips
    			// it), so the service stops only once the downloads queued before it are done.
    		}
    	}
    	// super queues every intent, CANCEL included, so the service keeps running until the work
    	// ahead of it is done.
    	return super.onStartCommand(intent, flags, startId);
    }
}
