/*
 * Builder for a Playlist that is also a one-shot task. Setters write header fields straight into
 * the playlist it owns, track adders append items, and feed entries are fetched and parsed inline.
 * A volatile state goes PENDING, RUNNING while tracks are added, then FINISHED on build or FAILED
 * when a feed cannot be read. cancel() sets CANCELLED, which no later step replaces, and build()
 * hands out the playlist only from FINISHED.
 */
package com.mivorio.dev283687.app268631;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a Playlist: on a screen from its four index-aligned track arrays, in a playlist manager
 * by copying the current playlist's header and adding the array tracks, where each "feed" entry is
 * replaced by the items of its RSS feed. A cancellable task; build() returns null on failure.
 */
public final class PlaylistExpander {
	/**
	 * The one Playlist all setters write to; build() returns this same object.
	 */
	private final Playlist playlist;
	/**
	 * Volatile so a cancel() from another thread is seen by the loops that check it.
	 */
	private volatile TaskState state = TaskState.PENDING;

	public PlaylistExpander(Context context) {
		// The context is not used; id and title start null.
		this(null, (String) null);
	}

	public PlaylistExpander(String id, String title) {
		playlist = new Playlist(id);
		playlist.title = title;
	}

	public PlaylistExpander(String id, List<AudioItem> entries) {
		this(id, (String) null);
		// Appending entries here leaves the state PENDING, so build() still returns the playlist.
		setTracks(entries);
	}

	public PlaylistExpander setId(String id) {
		playlist.id = id;
		return this;
	}

	public PlaylistExpander withTitle(String title) {
		playlist.title = title;
		return this;
	}

	public PlaylistExpander setDescription(String description) {
		playlist.description = description;
		return this;
	}

	public PlaylistExpander setImageUrl(String imageUrl) {
		playlist.imageUrl = imageUrl;
		return this;
	}

	public PlaylistExpander setAuthor(String author) {
		playlist.author = author;
		return this;
	}

	public PlaylistExpander withArtist(String artist) {
		return setAuthor(artist);
	}

	public PlaylistExpander withAlbum(String album) {
		playlist.album = album;
		return this;
	}

	public PlaylistExpander setCategory(String category) {
		playlist.category = category;
		return this;
	}

	public PlaylistExpander withGenre(String genre) {
		return setCategory(genre);
	}

	public PlaylistExpander setAttributes(Map<String, String> attributes) {
		// Merges into the existing map; a key already present takes the new value.
		playlist.attributes.putAll(attributes);
		return this;
	}

	public PlaylistExpander setLastModified(long lastModified) {
		playlist.lastModified = lastModified;
		return this;
	}

	public PlaylistExpander setPlaylistOrder(PlaylistOrder order) {
		playlist.playlistOrder = order;
		return this;
	}

	public PlaylistExpander with(PlaylistOrder sortOrder) {
		return setPlaylistOrder(sortOrder);
	}

	public PlaylistExpander with(String filter) {
		playlist.filter = filter;
		return this;
	}

	public PlaylistExpander with(int limit) {
		playlist.limit = limit;
		return this;
	}

	public PlaylistExpander setPlayOrder(PlayOrder playOrder) {
		// Only the mode is stored; Playlist builds its shuffled sequence lazily when the cursor is
		// next located or moved.
		playlist.setPlayOrder(playOrder);
		return this;
	}

	public PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
		playlist.setRepeatMode(repeatMode);
		return this;
	}

	public PlaylistExpander setActivityClassName(String className) {
		playlist.activityClassName = className;
		return this;
	}

	public PlaylistExpander setOwnerClassName(String className) {
		return setActivityClassName(className);
	}

	public PlaylistExpander setDefaultAudioFormat(String value) {
		playlist.defaultAudioFormat = value;
		return this;
	}

	public PlaylistExpander setDefaultTrackType(String value) {
		playlist.defaultTrackType = value;
		return this;
	}

	public PlaylistExpander setDefaultTrackState(String value) {
		playlist.defaultTrackState = value;
		return this;
	}

	public PlaylistExpander setDefaultSignalType(String value) {
		playlist.defaultSignalType = value;
		return this;
	}

	/** Appends the given tracks. */
	public PlaylistExpander setTracks(List<AudioItem> tracks) {
		playlist.tracks.addAll(tracks);
		return this;
	}

	public PlaylistExpander withEntries(List<AudioItem> entries) {
		return setTracks(entries);
	}

	/** Appends the tracks of the four string arrays with these resource ids. */
	public PlaylistExpander setTrackResources(Context context, int filesRes, int titlesRes, int descriptionsRes,
			int typesRes) {
		Resources res = context.getResources();
		return addTracks(res.getStringArray(filesRes), res.getStringArray(titlesRes),
				res.getStringArray(descriptionsRes), res.getStringArray(typesRes));
	}

	public PlaylistExpander setTracks(Context context, int filesRes, int titlesRes, int descriptionsRes, int typesRes) {
		return setTrackResources(context, filesRes, titlesRes, descriptionsRes, typesRes);
	}

	/**
	 * Appends one track per index of the aligned arrays; a "feed" entry is read over HTTP and adds
	 * its items instead. A feed that cannot be read makes the expansion fail.
	 */
	public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		// Only the first adder moves PENDING to RUNNING; once FINISHED, FAILED or CANCELLED, the
		// loop below adds nothing.
		if (state == TaskState.PENDING) {
			setState(TaskState.RUNNING);
		}
		// The state is checked on each pass, so a failed feed or a cancel skips the remaining
		// entries while tracks already added stay. types must be at least as long as files;
		// shorter titles or descriptions give "" (three files with two titles leave the third
		// title "").
		for (int k = 0; k < files.length && state == TaskState.RUNNING; k++) {
			TrackType type = TrackType.from(types[k]);
			if (type != TrackType.FEED) {
				playlist.tracks.add(new AudioItem(files[k], k < titles.length ? titles[k] : "",
						k < descriptions.length ? descriptions[k] : "", type));
				continue;
			}
			try {
				readFeed(files[k]);
			} catch (IOException | XmlPullParserException e) {
				e.printStackTrace();
				// FAILED makes build() return null even though earlier tracks were appended.
				setState(TaskState.FAILED);
			}
		}
		return this;
	}

	public PlaylistExpander withEntries(String[] files, String[] titles, String[] descriptions, String[] types) {
		return addTracks(files, titles, descriptions, types);
	}

	public PlaylistExpander withTrackDetails(String[] files, String[] titles, String[] descriptions, String[] types) {
		return addTracks(files, titles, descriptions, types);
	}

	public PlaylistExpander expand(String[] files, String[] titles, String[] descriptions, String[] types) {
		return addTracks(files, titles, descriptions, types);
	}

	/** Reads an RSS 2.0 feed: channel fields fill the header, each item enclosure adds a file track. */
	private void readFeed(String url) throws IOException, XmlPullParserException {
		// This network call throws NetworkOnMainThreadException on Android's main thread, so
		// adding feed entries must run on a worker thread.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 becomes an IOException, which addTracks turns into FAILED.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			// Prefixed names stay whole: "itunes:author" matches, "itunes:category" is not taken for "category".
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser take it from the XML declaration.
			parser.setInput(in, null);
			AudioItem item = null;
			boolean inImage = false;
			// Cancelling stops parsing at the next event; items closed before then are already in
			// the list.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !isCancelled();
					event = parser.next()) {
				String name = parser.getName();
				// An item becomes a track only if it had an enclosure url; a missing title or
				// description stays "".
				if (event == XmlPullParser.END_TAG && "item".equals(name)) {
					if (item.uri != null) {
						playlist.tracks.add(item);
					}
					item = null;
				} else if (event == XmlPullParser.END_TAG && "image".equals(name)) {
					inImage = false;
				} else if (event != XmlPullParser.START_TAG) {
					continue;
				} else if ("item".equals(name)) {
					item = new AudioItem(null, "", "", TrackType.FILE);
				} else if (item != null) {
					if ("enclosure".equals(name)) {
						item.uri = parser.getAttributeValue(null, "url");
					} else if ("title".equals(name)) {
						// nextText() consumes the element through its end tag, so the loop's
						// next() resumes after it.
						item.title = parser.nextText().trim();
					} else if ("description".equals(name)) {
						item.description = parser.nextText().trim();
					}
				} else if ("image".equals(name)) {
					inImage = true;
				} else if (inImage) {
					if ("url".equals(name)) {
						playlist.imageUrl = parser.nextText().trim();
					}
				} else if ("title".equals(name)) {
					playlist.title = parser.nextText().trim();
				} else if ("description".equals(name)) {
					playlist.description = parser.nextText().trim();
				} else if ("itunes:author".equals(name) || "author".equals(name)) {
					playlist.author = parser.nextText().trim();
				} else if ("category".equals(name)) {
					playlist.category = parser.nextText().trim();
				} else if ("lastBuildDate".equals(name)) {
					try {
						// Locale.US lets English day and month names parse whatever the device
						// locale.
						playlist.lastModified = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US)
								.parse(parser.nextText().trim()).getTime();
					} catch (ParseException e) {
						// An unparsable date is logged and lastModified keeps its earlier value.
						e.printStackTrace();
					}
				}
			}
		} finally {
			// Disconnecting in finally releases the connection after success, a bad status or a
			// parse error alike.
			connection.disconnect();
		}
	}

	/** The playlist, stamped with the expansion time; null if the expansion failed or was cancelled. */
	public Playlist build() {
		// FAILED and CANCELLED are kept, so those runs return null; repeated calls stay FINISHED
		// and return the same playlist.
		if (state == TaskState.PENDING || state == TaskState.RUNNING) {
			setState(TaskState.FINISHED);
		}
		// The stamp is set even when null is returned, and every call, also through expand() or
		// getPlaylist(), stamps it again.
		playlist.timestamp = System.currentTimeMillis();
		return state == TaskState.FINISHED ? playlist : null;
	}

	public Playlist expand() {
		return build();
	}

	public Playlist getPlaylist() {
		return build();
	}

	private void setState(TaskState newState) {
		if (state != TaskState.CANCELLED) {
			state = newState;
		}
	}

	public void cancel() {
		state = TaskState.CANCELLED;
	}

	public boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	public boolean isPending() {
		return state == TaskState.PENDING;
	}

	public boolean isRunning() {
		return state == TaskState.RUNNING;
	}

	public boolean isExpanding() {
		return isRunning();
	}

	public boolean isDone() {
		// Done covers FINISHED and FAILED only; a cancelled task is neither done nor running.
		return state == TaskState.FINISHED || state == TaskState.FAILED;
	}

	public boolean isExpanded() {
		return isDone();
	}
}
