package com.mivorio.dev283687.app268631;

/**
 * One running download of FileDownloader: its cancel flag and its progress reports.
 */
class DownloadTask2 {
	final FileDownloader downloader;
	final String url;
	volatile boolean cancelled;

	DownloadTask2(FileDownloader downloader, String url) {
		this.downloader = downloader;
		this.url = url;
	}

	void progress(long bytes, long totalBytes) {
		downloader.broadcastProgress(url, bytes, totalBytes);
	}
}
