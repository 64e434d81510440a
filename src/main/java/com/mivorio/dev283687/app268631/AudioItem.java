package com.mivorio.dev283687.app268631;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One track of a playlist. The uri is the asset path below the playlist folder, or an http(s) URL;
 * it is also the track's cache key.
 */
public final class AudioItem implements Parcelable {
	/** Shared item that matches no track. */
	private static final AudioItem EMPTY = new AudioItem(null, null, null, TrackType.FILE);

	/**
	 * uri is null on EMPTY, and an item with a null or empty uri matches only itself.
	 */
	String uri, title, description, artist, album, year;
	TrackType type;

	/**
	 * artist, album and year start null; the parcel creator fills them after construction.
	 */
	AudioItem(String uri, String title, String description, TrackType type) {
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.type = type;
	}

	public static AudioItem empty() {
		return EMPTY;
	}

	public static AudioItem none() {
		return empty();
	}

	/** Null-safe: the same object, or the same non-empty uri. */
	public static boolean isSame(AudioItem item1, AudioItem item2) {
		// For example, two distinct items with uri "a.mp3" match, while EMPTY matches only itself.
		return item1 != null && item2 != null
				&& (item1 == item2 || !TextUtils.isEmpty(item1.uri) && item1.uri.equals(item2.uri));
	}

	public boolean isSameItem(AudioItem other) {
		return isSame(this, other);
	}

	public boolean isSameTrack(AudioItem other) {
		return isSameItem(other);
	}

	public boolean matches(AudioItem other) {
		return isSameItem(other);
	}

	public boolean isSameAs(AudioItem other) {
		return isSameItem(other);
	}

	public boolean sameAs(AudioItem other) {
		return isSameItem(other);
	}

	public String getUri() {
		return uri;
	}

	public String getUrl() {
		return getUri();
	}

	public String getId() {
		return getUri();
	}

	public String getKey() {
		return getUri();
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDetails() {
		return getDescription();
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}

	public TrackType getTrackType() {
		return type;
	}

	public TrackType getType() {
		return getTrackType();
	}

	/** The uri is an APK asset path below the playlist folder. */
	public boolean isAsset() {
		return type == TrackType.ASSET;
	}

	/** Remote items get their uri appended to the now-playing and share text. */
	public boolean shouldAppendUri() {
		return !isAsset();
	}

	public boolean isRemote() {
		return shouldAppendUri();
	}

	/** Only remote audio files are cached and downloaded. */
	public boolean isCacheable() {
		return type == TrackType.FILE;
	}

	public boolean isDownloadable() {
		return isCacheable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The slot order must match createFromParcel: index 3 is the type name, 4 to 6 are artist,
		// album, year. A null type makes name() throw.
		out.writeStringArray(new String[] { uri, title, description, type.name(), artist, album, year });
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			String[] v = in.createStringArray();
			// valueOf throws if v[3] is no TrackType constant name.
			AudioItem item = new AudioItem(v[0], v[1], v[2], TrackType.valueOf(v[3]));
			item.artist = v[4];
			item.album = v[5];
			item.year = v[6];
			return item;
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
