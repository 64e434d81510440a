package com.mivorio.dev283687.app268631;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Background task that extracts the metadata of an audio file.
 * 
 */
public final class MetadataExtractTask extends AsyncTask implements BackgroundLoader {
	/** The result listener object */
	private MetadataListener listener = null;
	
	/**
	 * Constructor.
	 */
	public MetadataExtractTask(MetadataListener listener) {
		this.listener = listener;
	}

	/**
	 * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		// Only the first descriptor is used.
		return MetadataExtractTask.extractMetadata((AssetFileDescriptor)params[0]);
	}
	
	/**
	 * Extract the metadata from the source file.
	 * @param params The source file descriptors. Only the first one is read.
	 */
	private static TrackMetadata extractMetadata(AssetFileDescriptor... params) {
	    MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
	    // An empty params array would throw here before the null check is reached.
	    if (params[0] != null) {
	    	AssetFileDescriptor fd = null;
		    try {
		    		fd = params[0];
					mediaRetriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					// The artist falls back to the album artist when the track artist is missing.
					return new TrackMetadataBuilder()
						.setTitle(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
						.setArtist((mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) ? 
								mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
						.setAlbum(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
						.setYear(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
						.setDuration(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
						.setGenre(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
				} catch (IllegalArgumentException e) {
		        e.printStackTrace();
			} catch (RuntimeException e) {
		        e.printStackTrace();
		    } finally {
		    	// Runs on every path, including the early return.
		    	try {
		    		mediaRetriever.release();
		    		// The callers hand the descriptor over; it is closed once read.
		    		if (fd != null) fd.close();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    	}
		    }
	    }
	    // Returned on a null descriptor or any extraction failure, never null.
	    return TrackMetadata.empty();
	}

	@Override
	protected final void onCancelled() {
		// Dropping the listener means a cancelled task never reports back.
		listener = null;
	}

	/**
	 * The system calls this to perform work in the UI thread and delivers it the result from doInBackground().
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// The listener is also skipped when the task was cancelled without onCancelled having run.
		if (!isCancelled()) {
			if (listener != null) {
				listener.onMetadataLoaded((TrackMetadata)result);
			}
		}
	}

}
