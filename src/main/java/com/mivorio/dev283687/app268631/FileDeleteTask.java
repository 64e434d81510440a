package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the UI thread; once it is gone, runs onDeleted on the UI thread.
 */
class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
	private final CachedFileDeletedRunnable onDeleted;

	FileDeleteTask(CachedFileDeletedRunnable onDeleted) {
		this.onDeleted = onDeleted;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		// Only the first path is used; File.delete returns false if the file is missing.
		return new File(paths[0]).delete();
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		// After a failed delete nothing runs, so the entry keeps its flag and state.
		if (deleted) onDeleted.run();
	}
}
