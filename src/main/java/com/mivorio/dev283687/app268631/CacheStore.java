package com.mivorio.dev283687.app268631;

/**
 * Audio cache entries keyed by uri.
 */
public interface CacheStore {
	CacheState getStatus(String uri);

	void setStatus(String uri, CacheState status);

	void setProgress(String uri, int percentComplete);

	void setProgressStatus(String uri, int percentComplete, CacheState status);

	void setFilePath(String uri, String path);

	/**
	 * The sync tasks call getItem only for uris this reports as present.
	 */
	boolean hasItem(String uri);

	boolean isCached(String uri);

	CacheItem getItem(String uri);

	/** folder of the cached files */
	String getCachePath();

	/** path of the uri's cached file */
	String getPath(String uri);

	String getDisplayName(String uri);

	/** path a download of the uri is written to */
	String getTempPath(String uri);

	void setListener(CacheListener listener);

	/**
	 * Sets the cached flag that CacheItem.isCached reads.
	 */
	void setFlag(String uri, boolean value);
}
