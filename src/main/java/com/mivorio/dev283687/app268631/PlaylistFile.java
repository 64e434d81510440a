/*
 * Saves one Playlist to a private file as a single JSON object and reads it back. Writing
 * serialises the playlist given to the constructor. Reading takes two calls in order: readFile
 * parses the text and keeps the JSON and its timestamp, then createPlaylist turns that JSON into a
 * new Playlist. A volatile state tracks each read or write, and CANCELLED, once set, is never
 * replaced.
 */
package com.mivorio.dev283687.app268631;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Reads and writes a playlist as JSON in private storage:
 * {"timestamp": expansion time in ms, "playlist": {header fields..., "tracks": [{"uri", "title",
 * "description", "type", ...}]}}. load() reads the file and its timestamp, getPlaylist() builds the
 * Playlist. A malformed file is reported as an IOException.
 */
public final class PlaylistFile {
	/** Set to CANCELLED by the managers. */
	volatile TaskState state = TaskState.PENDING;
	/** The file's timestamp after a read. */
	long timestamp;
	/**
	 * Null for an instance that only reads; isLoading and isSaving tell the two uses apart by it.
	 */
	private final Playlist playlist;
	/**
	 * Parsed file kept by readFile for createPlaylist; null until a read succeeds.
	 */
	private JSONObject json;

	public PlaylistFile() {
		this(null);
	}

	public PlaylistFile(Playlist playlist) {
		this.playlist = playlist;
	}

	/** Reads the file and its timestamp; FileNotFoundException if there is none. */
	public void readFile(Context context, String fileName) throws IOException {
		setState(TaskState.RUNNING);
		try {
			InputStream in = context.openFileInput(fileName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				// read() returns -1 at end of stream, ending the loop; all bytes are collected
				// before decoding, so a UTF-8 character split across two buffers still decodes
				// whole.
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			json = new JSONObject(bytes.toString("UTF-8"));
			// A file without a numeric timestamp fails here with a JSONException, reported below
			// as IOException.
			timestamp = json.getLong("timestamp");
			setState(TaskState.FINISHED);
		} catch (IOException | JSONException e) {
			setState(TaskState.FAILED);
			// JSON errors are wrapped so callers handle one exception type; the state becomes
			// FAILED unless it was cancelled.
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
	}

	public void load(Context context, String fileName) throws IOException {
		readFile(context, fileName);
	}

	public void open(Context context, String fileName) throws IOException {
		readFile(context, fileName);
	}

	public void readHeader(Context context, String fileName) throws IOException {
		readFile(context, fileName);
	}

	/** Builds the Playlist from the file read before. */
	public Playlist createPlaylist(Context context) throws IOException {
		try {
			// Needs a prior successful readFile. Required keys are id, playlistOrder, attributes
			// and tracks, plus each track's uri and type; a missing one throws JSONException,
			// reported as IOException.
			JSONObject o = json.getJSONObject("playlist");
			Playlist p = new Playlist(o.getString("id"));
			// Null fields are absent from the file because writeFile's put with a null value
			// stores no key, so these null fallbacks restore them.
			p.title = o.optString("title", null);
			p.description = o.optString("description", null);
			p.imageUrl = o.optString("imageUrl", null);
			p.author = o.optString("author", null);
			p.album = o.optString("album", null);
			p.category = o.optString("category", null);
			p.filter = o.optString("filter", null);
			p.activityClassName = o.optString("activityClassName", null);
			p.defaultAudioFormat = o.optString("defaultAudioFormat", null);
			p.defaultTrackType = o.optString("defaultTrackType", null);
			p.defaultTrackState = o.optString("defaultTrackState", null);
			p.defaultSignalType = o.optString("defaultSignalType", null);
			// Missing numbers read as 0, except currentIndex below, which defaults to -1 (no
			// current track).
			p.lastModified = o.optLong("lastModified");
			p.limit = o.optInt("limit");
			// An unknown enum name throws IllegalArgumentException, which is also caught below and
			// reported as IOException.
			p.playlistOrder = PlaylistOrder.valueOf(o.getString("playlistOrder"));
			p.timestamp = timestamp;
			JSONObject attributes = o.getJSONObject("attributes");
			for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
				String key = keys.next();
				p.attributes.put(key, attributes.getString(key));
			}
			JSONArray tracks = o.getJSONArray("tracks");
			for (int k = 0; k < tracks.length(); k++) {
				JSONObject t = tracks.getJSONObject(k);
				AudioItem item = new AudioItem(t.getString("uri"), t.optString("title", null),
						t.optString("description", null), TrackType.valueOf(t.getString("type")));
				item.artist = t.optString("artist", null);
				item.album = t.optString("album", null);
				item.year = t.optString("year", null);
				p.tracks.add(item);
			}
			// Only the cursor is restored; play order, repeat mode and playback state are not
			// stored and start at Playlist's defaults.
			p.setCurrentIndex(o.optInt("currentIndex", -1));
			return p;
		} catch (JSONException | IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	public Playlist getPlaylist(Context context) throws IOException {
		return createPlaylist(context);
	}

	public Playlist read(Context context) throws IOException {
		return createPlaylist(context);
	}

	public Playlist readPlaylist(Context context) throws IOException {
		return createPlaylist(context);
	}

	/** Writes the playlist given to the constructor, stamped with its expansion time. */
	public void writeFile(Context context, String fileName) throws IOException {
		setState(TaskState.RUNNING);
		try {
			// Precondition: this instance was built with a playlist.
			Playlist p = playlist;
			JSONArray tracks = new JSONArray();
			for (AudioItem item : p.tracks) {
				tracks.put(new JSONObject().put("uri", item.uri).put("title", item.title)
						.put("description", item.description).put("type", item.type.name())
						.put("artist", item.artist).put("album", item.album).put("year", item.year));
			}
			// The attribute map is copied into a new JSONObject at the time of writing, and enums
			// are stored by name so createPlaylist's valueOf reads them back.
			JSONObject o = new JSONObject().put("id", p.id).put("title", p.title).put("description", p.description)
					.put("imageUrl", p.imageUrl).put("author", p.author).put("album", p.album)
					.put("category", p.category).put("filter", p.filter)
					.put("activityClassName", p.activityClassName).put("defaultAudioFormat", p.defaultAudioFormat)
					.put("defaultTrackType", p.defaultTrackType).put("defaultTrackState", p.defaultTrackState)
					.put("defaultSignalType", p.defaultSignalType).put("lastModified", p.lastModified)
					.put("limit", p.limit).put("playlistOrder", p.playlistOrder.name())
					.put("currentIndex", p.getCurrentIndex()).put("attributes", new JSONObject(p.attributes))
					.put("tracks", tracks);
			String text = new JSONObject().put("timestamp", p.timestamp).put("playlist", o).toString();
			// MODE_PRIVATE replaces any earlier file of that name; the text is written in one call
			// as UTF-8, the encoding readFile decodes.
			OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			setState(TaskState.FINISHED);
		} catch (IOException | JSONException e) {
			setState(TaskState.FAILED);
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}
	}

	public void save(Context context, String fileName) throws IOException {
		writeFile(context, fileName);
	}

	public void write(Context context, String fileName) throws IOException {
		writeFile(context, fileName);
	}

	public void writePlaylist(Context context, String fileName) throws IOException {
		writeFile(context, fileName);
	}

	private void setState(TaskState newState) {
		// CANCELLED, set directly on the field by the managers, survives every later transition.
		if (!isCancelled()) {
			state = newState;
		}
	}

	public boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	public boolean isFailed() {
		return state == TaskState.FAILED;
	}

	public boolean hasFailed() {
		return isFailed();
	}

	public boolean isPending() {
		return state == TaskState.PENDING;
	}

	public boolean isRunning() {
		return state == TaskState.RUNNING;
	}

	public boolean isLoading() {
		// Running with no playlist means a read is in progress; with one, a write.
		return isRunning() && playlist == null;
	}

	public boolean isSaving() {
		return isRunning() && playlist != null;
	}
}
