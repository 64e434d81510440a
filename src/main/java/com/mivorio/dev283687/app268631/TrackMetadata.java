package com.mivorio.dev283687.app268631;

/**
 * The tags read from an audio file; a missing tag is "". Built by TrackMetadataBuilder.
 */
final class TrackMetadata {
	/**
	 * Built through the builder, so every field is "" and empty() always returns this one shared
	 * instance.
	 */
	private static final TrackMetadata EMPTY = new TrackMetadataBuilder().build();
	private final String title, artist, album, year, duration, genre;

	/**
	 * Takes the values as given; the builder is what turns nulls into "".
	 */
	TrackMetadata(String title, String artist, String album, String year, String duration, String genre) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.duration = duration;
		this.genre = genre;
	}

	/** No tags: returned when the file could not be read. */
	static TrackMetadata empty() {
		return EMPTY;
	}

	/**
	 * Never null when built by TrackMetadataBuilder; a missing tag reads as "".
	 */
	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}

	String getGenre() {
		return genre;
	}

}
