package com.mivorio.dev283687.app268631;

import java.util.ArrayList;
import java.util.List;

/**
 * The MetadataRecord stores track metadata.
 * 
 */
final class MetadataRecord {
	/** The owning provider instance. */
	final MetadataProvider owner;
	/**
	 * The track name.
	 */
	String title;
	/**
	 * The artist name.
	 */
	String artist;
	/**
	 * The album name.
	 */
	String album;
	/**
	 * The genre associated to the track.
	 */
	String genre;
	/**
	 * The list of entries.
	 **/
	List entries;

	/**
	 * Hide constructor
	 */
	private MetadataRecord(MetadataProvider owner) {
		// Text fields start empty instead of null, so readers can use them without null checks.
		this.owner = owner;
		title = "";
		artist = "";
		album = "";
		genre = "";
		this.entries = new ArrayList();

	}
	
	/**
	 * Create a MetadataRecord for the given provider.
	 */
	MetadataRecord(MetadataProvider provider, byte b) {
		// The byte argument is unused; it only selects this package-visible constructor.
		this(provider);
	}
}
