package com.mivorio.dev283687.app268631;

/**
 * One running download of FileDownloader: its cancel flag and its progress reports.
 */
class FileDownloadTask {
	final FileDownloader downloader;
	final String url;
	/**
	 * Volatile because the download loop reads it on a different thread from the one that cancels.
	 */
	volatile boolean cancelled;

	FileDownloadTask(FileDownloader downloader, String url) {
		this.downloader = downloader;
		this.url = url;
	}

	void progress(long bytes, long totalBytes) {
		downloader.broadcastProgress(url, bytes, totalBytes);
	}
}
