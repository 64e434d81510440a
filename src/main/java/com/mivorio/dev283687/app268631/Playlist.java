package com.mivorio.dev283687.app268631;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A screen's list of tracks with its header, a cursor (current index) that follows the play order
 * and repeat mode, and the player state. Built by PlaylistExpander, stored by PlaylistFile.
 */
public final class Playlist {
	/**
	 * These fields are package-private so PlaylistExpander can fill them directly.
	 */
	String id, title, description, imageUrl, author, album, category, filter, activityClassName;
	String defaultAudioFormat, defaultTrackType, defaultTrackState, defaultSignalType;
	Map<String, String> attributes = new HashMap<String, String>();
	long lastModified;
	/** Time of the expansion that built this list; stored as the file's timestamp. */
	long timestamp;
	int limit;
	PlaylistOrder playlistOrder = PlaylistOrder.AUTOMATIC;
	/**
	 * getTracks hands out this very list. Size changes made through it make the shuffle sequence
	 * stale, and it is rebuilt on the next move.
	 */
	final List<AudioItem> tracks = new ArrayList<AudioItem>();
	/**
	 * -1 means no current track. setCurrentIndex does no range check, so any out-of-range value
	 * reads as no item.
	 */
	private int currentIndex = -1;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlaybackState playbackState = PlaybackState.Stopped;
	/** Shuffled play sequence of track indexes, used while the play order is SHUFFLE. */
	private int[] order;

	Playlist(String id) {
		this.id = id;
	}

	/** True when some track type is "feed", so the list must be expanded by the manager. */
	public static boolean isExpandable(Context context, int typesArrayRes, int filesArrayRes) {
		// Only the types array is read, and a single FEED entry is enough to return true.
		for (String type : context.getResources().getStringArray(typesArrayRes)) {
			if (TrackType.from(type) == TrackType.FEED) {
				return true;
			}
		}
		return false;
	}

	/** Called before comparing playlists; nothing to prepare. */
	public static void prepareComparison() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return getTitle();
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAuthor() {
		return author;
	}

	public String getArtist() {
		return getAuthor();
	}

	public String getAlbum() {
		return album;
	}

	public String getCategory() {
		return category;
	}

	public String getGenre() {
		return getCategory();
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public long getLastModified() {
		return lastModified;
	}

	public PlaylistOrder getSortOrder() {
		return playlistOrder;
	}

	public String getFilter() {
		return filter;
	}

	public int getLimit() {
		return limit;
	}

	public String getDefaultAudioFormat() {
		return defaultAudioFormat;
	}

	public String getDefaultTrackType() {
		return defaultTrackType;
	}

	public String getDefaultTrackState() {
		return defaultTrackState;
	}

	public String getDefaultSignalType() {
		return defaultSignalType;
	}

	public List<AudioItem> getTracks() {
		return tracks;
	}

	public List<AudioItem> getEntries() {
		return getTracks();
	}

	/** The asset folder: the part of the id before the first '/', or "". */
	public String getAudioFolder() {
		// For example, "news/daily" gives "news". A null id or one without a slash gives "".
		int slash = id == null ? -1 : id.indexOf('/');
		return slash < 0 ? "" : id.substring(0, slash);
	}

	public String getFolder() {
		return getAudioFolder();
	}

	public int size() {
		return tracks.size();
	}

	public int getCount() {
		return size();
	}

	/** The item at index, or null for an invalid index. */
	public AudioItem getItem(int index) {
		return isValidIndex(index) ? tracks.get(index) : null;
	}

	public String getItemUri(int index) {
		AudioItem item = getItem(index);
		return item == null ? null : item.getUri();
	}

	public String getTrackId(int index) {
		return getItemUri(index);
	}

	/** Position of that very item (identity), -1 if absent. */
	public int indexOf(AudioItem item) {
		return tracks.indexOf(item);
	}

	public int indexOfUri(String uri) {
		for (int i = 0; i < tracks.size(); i++) {
			// TextUtils.equals treats two nulls as equal, so a null uri matches the first track
			// whose uri is null.
			if (TextUtils.equals(uri, tracks.get(i).getUri())) {
				return i;
			}
		}
		return -1;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public boolean isValidIndex(int index) {
		return index >= 0 && index < tracks.size();
	}

	public boolean isCurrentIndex(int index) {
		return index == currentIndex;
	}

	public AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	/** Position of the current item in the play sequence, -1 if none. */
	private int position() {
		// Outside shuffle, or with no valid current track, the position is the index itself or -1.
		if (playOrder != PlayOrder.SHUFFLE || !isValidIndex(currentIndex)) {
			return isValidIndex(currentIndex) ? currentIndex : -1;
		}
		// A rebuilt sequence puts the current track first, so the position found below is 0.
		if (order == null || order.length != tracks.size()) {
			shuffle();
		}
		for (int p = 0; p < order.length; p++) {
			if (order[p] == currentIndex) {
				return p;
			}
		}
		return -1;
	}

	/** Moves the cursor to play-sequence position p (0 <= p < size). */
	private void moveTo(int p) {
		if (playOrder == PlayOrder.SHUFFLE && (order == null || order.length != tracks.size())) {
			shuffle();
		}
		// In shuffle, p is a sequence slot mapped to a track index. Otherwise p is the index
		// itself.
		currentIndex = playOrder == PlayOrder.SHUFFLE ? order[p] : p;
	}

	/**
	 * Moves to the next track of the play order; ALL_TRACKS wraps at the end and ONE_TRACK keeps the
	 * track unless the move is MANUAL. False when the cursor stays at the end of the list.
	 */
	public boolean moveToNext(AdvanceReason reason) {
		// ONE_TRACK repeats only on automatic advances with a valid current track. A manual skip
		// still moves on.
		if (repeatMode == RepeatMode.ONE_TRACK && reason != AdvanceReason.MANUAL && isValidIndex(currentIndex)) {
			return true;
		}
		// With no current track the position is -1, so the next move starts at 0.
		int p = position() + 1;
		if (p >= tracks.size()) {
			// An empty list never wraps, so moveTo is never called with a slot into nothing.
			if (repeatMode != RepeatMode.ALL_TRACKS || tracks.isEmpty()) {
				return false;
			}
			p = 0;
		}
		moveTo(p);
		return true;
	}

	public boolean advance(AdvanceReason reason) {
		return moveToNext(reason);
	}

	/** Mirror of moveToNext for a manual step back; ALL_TRACKS wraps at the start. */
	public boolean moveToPrevious() {
		// With no current track, p is -2: ALL_TRACKS jumps to the last slot, and any other mode
		// returns false.
		int p = position() - 1;
		if (p < 0) {
			if (repeatMode != RepeatMode.ALL_TRACKS || tracks.isEmpty()) {
				return false;
			}
			p = tracks.size() - 1;
		}
		moveTo(p);
		return true;
	}

	public boolean previous() {
		return moveToPrevious();
	}

	public void setPlayOrder(PlayOrder playOrder) {
		this.playOrder = playOrder;
	}

	public PlayOrder getPlayOrder() {
		return playOrder;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	/** New random play sequence; the display order stays and the current item comes first. */
	public void shuffle() {
		int n = tracks.size();
		int[] sequence = new int[n];
		Random random = new Random();
		// This is an inside-out Fisher-Yates shuffle. Each k lands in a random slot r ≤ k, and the
		// value it displaces moves to slot k. For n=3 with r=0,0,1 the steps are [0], [1,0],
		// [1,2,0].
		for (int k = 0; k < n; k++) {
			int r = random.nextInt(k + 1);
			sequence[k] = sequence[r];
			sequence[r] = k;
		}
		// Swapping the current index into slot 0 keeps shuffling from jumping away from the
		// playing track. With currentIndex -1 nothing matches and the sequence stays as drawn.
		for (int p = 0; p < n; p++) {
			if (sequence[p] == currentIndex) {
				sequence[p] = sequence[0];
				sequence[0] = currentIndex;
			}
		}
		order = sequence;
	}

	public PlaybackState getPlaybackState() {
		return playbackState;
	}

	public PlaybackState getPlayerState() {
		return getPlaybackState();
	}

	public void setPlaybackState(PlaybackState state) {
		playbackState = state;
	}

	/** Same logical playlist: same id. */
	public boolean isSamePlaylist(Playlist other) {
		// Tracks are ignored, and two null ids count as the same playlist.
		return other != null && TextUtils.equals(id, other.id);
	}

	public boolean isSameAs(Playlist other) {
		return isSamePlaylist(other);
	}

	public boolean hasSameSource(Playlist other) {
		return isSamePlaylist(other);
	}

	public boolean matches(Playlist other) {
		return isSamePlaylist(other);
	}

	/** The very same object. */
	public boolean isEquivalent(Object other) {
		return this == other;
	}

	public boolean isEqualTo(Object other) {
		return isEquivalent(other);
	}

	/** The same object, or the same playlist with the same track uris in the same order. */
	public boolean hasSameTracks(Playlist other) {
		if (this == other) {
			return true;
		}
		// A size mismatch returns before any uri is compared.
		if (!isSamePlaylist(other) || other.tracks.size() != tracks.size()) {
			return false;
		}
		for (int k = 0; k < tracks.size(); k++) {
			if (!TextUtils.equals(tracks.get(k).getUri(), other.tracks.get(k).getUri())) {
				return false;
			}
		}
		return true;
	}

}
