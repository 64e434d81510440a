/*
 * Collects the six tag strings for a TrackMetadata through setters that return this, so calls can
 * be chained, and passes them to the constructor in build(). Each field starts as "", so a tag
 * never set is also "".
 */
package com.mivorio.dev283687.app268631;

/**
 * Builds a TrackMetadata; a null value (a missing tag) becomes "".
 */
final class TrackMetadataBuilder {
	private String title = "", artist = "", album = "", year = "", duration = "", genre = "";

	TrackMetadataBuilder setTitle(String title) {
		this.title = orEmpty(title);
		return this;
	}

	TrackMetadataBuilder setArtist(String artist) {
		this.artist = orEmpty(artist);
		return this;
	}

	TrackMetadataBuilder setAlbum(String album) {
		this.album = orEmpty(album);
		return this;
	}

	TrackMetadataBuilder setYear(String year) {
		this.year = orEmpty(year);
		return this;
	}

	TrackMetadataBuilder setDuration(String duration) {
		this.duration = orEmpty(duration);
		return this;
	}

	TrackMetadataBuilder setGenre(String genre) {
		this.genre = orEmpty(genre);
		return this;
	}

	/**
	 * Each call makes a new object from the current values, so one builder can be built more than
	 * once.
	 */
	TrackMetadata build() {
		return new TrackMetadata(title, artist, album, year, duration, genre);
	}

	/**
	 * Only null is replaced; any other value is kept exactly as given, including blank text.
	 */
	private static String orEmpty(String value) {
		return value != null ? value : "";
	}
}
