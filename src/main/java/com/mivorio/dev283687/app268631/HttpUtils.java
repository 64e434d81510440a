package com.mivorio.dev283687.app268631;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

/**
 * HTTP(S) helpers of FileDownloader.
 */
final class HttpUtils {
	private HttpUtils() {
	}

	/** an unconnected GET of the url with the given Accept header and extra headers (may be null) */
	static HttpURLConnection openConnection(String url, String accept, Map<String, String> headers, int connectTimeout, int readTimeout) throws IOException {
		// The cast throws ClassCastException for a URL that is not http or https.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		// Extra headers are set afterwards, so an extra "Accept" entry replaces this one.
		if (accept != null) connection.setRequestProperty("Accept", accept);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) connection.setRequestProperty(header.getKey(), header.getValue());
		}
		return connection;
	}

	/** true when the response's media type (parameters left out) is one of types */
	static boolean hasContentType(HttpURLConnection connection, Collection<String> types) {
		String type = connection.getContentType();
		if (type == null) return false;
		// For "audio/mpeg; charset=x" only "audio/mpeg" is compared, ignoring case.
		type = type.split(";")[0].trim();
		for (String t : types) {
			if (t.equalsIgnoreCase(type)) return true;
		}
		return false;
	}

	/**
	 * Streams a 2xx response into file.part and renames it to file; a cancel stops it and leaves no
	 * file, any other status throws.
	 */
	static void downloadToFile(HttpURLConnection connection, File file, FileDownloadTask task) throws IOException {
		File part = new File(file.getPath() + ".part");
		try {
			int code = connection.getResponseCode();
			// Any status outside 200-299, such as 304 or 404, throws before the part file is
			// opened.
			if (code / 100 != 2) throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
			// -1 when the length is unknown; progress then receives -1 as the total.
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[16384];
				long bytes = 0;
				// Cancel is checked before each read, so at most the read in progress finishes
				// after a stop.
				for (int n; !task.cancelled && (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
					// A report fires when bytes crosses a multiple of 65536: 49152 to 65536
					// reports, 16384 to 32768 does not.
					bytes += n;
					// one report per 64 KiB
					if (bytes >> 16 != (bytes - n) >> 16) task.progress(bytes, total);
				}
			} finally {
				out.close();
				in.close();
			}
			// After a cancel the rename is skipped, and the finally block deletes the part file.
			if (!task.cancelled && !part.renameTo(file)) throw new IOException("Cannot rename " + part);
		} finally {
			// nothing left after a rename; a partial file otherwise
			part.delete();
			connection.disconnect();
		}
	}
}
