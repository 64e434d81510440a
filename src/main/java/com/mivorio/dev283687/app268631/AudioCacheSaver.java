/*
 * Runs on the IntentService worker thread and writes the parcelled AUDIO_CACHE map to the app's
 * private FILENAME file with MODE_PRIVATE, which replaces the old contents. It then broadcasts
 * SAVED, or ERROR if opening or writing throws an IOException. The reply carries the filename so
 * receivers can tell which save finished.
 */
package com.mivorio.dev283687.app268631;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the app file FILENAME, then broadcasts SAVED or ERROR.
 */
public class AudioCacheSaver extends IntentService {
	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
		final AudioCacheMap cache = intent.getParcelableExtra("com.mivorio.dev283687.app268631.extra.AUDIO_CACHE");
		String action = "com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.SAVED";
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
			try {
				cache.write(out);
			} finally {
				// Closing flushes the buffered data to the file, and the finally block closes the
				// stream even when write throws.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			action = "com.mivorio.dev283687.app268631.AudioCacheSaver.broadcast.ERROR";
		}
		Intent reply = new Intent(action);
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra("com.mivorio.dev283687.app268631.extra.FILENAME", filename);
		sendBroadcast(reply);
	}
}
