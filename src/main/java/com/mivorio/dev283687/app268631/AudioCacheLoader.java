/*
 * Runs on the IntentService worker thread. It loads an AudioCacheMap from the app's private file
 * named by the FILENAME extra and broadcasts it in a LOADED intent, or sends an ERROR intent when
 * reading throws an IOException. Both replies carry the filename back.
 */
package com.mivorio.dev283687.app268631;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the app file FILENAME and broadcasts LOADED with the map (empty when there is no file yet)
 * or ERROR.
 */
public class AudioCacheLoader extends IntentService {
	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String filename = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.FILENAME");
		Intent reply = new Intent("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.LOADED");
		try {
			AudioCacheMap cache = new AudioCacheMap();
			// A missing file is not an error, so the reply carries the new empty map.
			if (getFileStreamPath(filename).exists()) {
				DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
				try {
					cache = AudioCacheMap.read(in);
				} finally {
					in.close();
				}
			}
			reply.putExtra("com.mivorio.dev283687.app268631.extra.AUDIO_CACHE", cache);
		} catch (IOException e) {
			e.printStackTrace();
			// Only the action changes on the same reply, which then has no cache extra because the
			// failure came before it was added.
			reply.setAction("com.mivorio.dev283687.app268631.AudioCacheLoader.broadcast.ERROR");
		}
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra("com.mivorio.dev283687.app268631.extra.FILENAME", filename);
		sendBroadcast(reply);
	}
}
