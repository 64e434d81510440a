package com.mivorio.dev283687.app268631;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Background task that reads the tags of a track given by URL or path (not an asset, not a live stream).
 * Gives TrackMetadata.empty() when they cannot be read. A cancelled task never reports back.
 */
final class TrackInfoLoader extends AsyncTask<String, Void, TrackMetadata> implements BackgroundLoader {
	private MetadataListener listener;

	/** @param listener told the result on the UI thread; execute() takes the track uri */
	TrackInfoLoader(MetadataListener listener) {
		this.listener = listener;
	}

	@Override
	protected TrackMetadata doInBackground(String... params) {
		// A fresh retriever per task; it is released in the finally block below on every path.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// The headers map is empty; this overload also accepts http URLs. A bad path or
			// unreachable source throws here and falls into the catch.
			retriever.setDataSource(params[0], new HashMap<String, String>());
			String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			return new TrackMetadataBuilder()
				.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
				.setArtist(artist != null ? artist : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
				.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
				.setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
				.setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
				.setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
		} catch (RuntimeException e) {
			// Only RuntimeExceptions are caught; the method then returns the empty metadata.
			e.printStackTrace();
		} finally {
			try {
				// Always runs, so the native retriever is freed even when reading the tags failed.
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception; callers get empty strings, never null.
		return TrackMetadata.empty();
	}

	@Override
	protected void onCancelled() {
		// Dropping the listener means the activity is not reached from this task once it is
		// cancelled.
		listener = null;
	}

	@Override
	protected void onPostExecute(TrackMetadata result) {
		// Both checks are kept: a cancelled task reports nothing, even if its listener is still
		// set.
		if (!isCancelled() && listener != null) {
			listener.onMetadataLoaded(result);
		}
	}
}
