package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the UI thread; once it is gone, runs the request on the UI thread.
 */
class FileCheckTask extends AsyncTask<String, Void, Boolean> {
	private final PlayRequest request;

	FileCheckTask(PlayRequest request) {
		this.request = request;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		return new File(paths[0]).delete();
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		if (deleted) request.run();
	}
}
