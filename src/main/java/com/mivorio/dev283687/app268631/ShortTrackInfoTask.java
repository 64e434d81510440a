package com.mivorio.dev283687.app268631;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Background task that reads a live stream's SHOUTcast v1 status page, <scheme>://<host>:<port>/7.html,
 * whose body is "cur,status,peak,max,unique,bitrate,song title". Gives StreamInfo.empty() when the page
 * cannot be read or is not one. A cancelled task never reports back.
 */
final class ShortTrackInfoTask extends AsyncTask<String, Void, StreamInfo> implements BackgroundLoader {
	/**
	 * The match is case-insensitive, so <BODY> also matches, and greedy, so it runs to the last
	 * </body>.
	 */
	private static final Pattern BODY = Pattern.compile("<body>(.*)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private StreamStatusListener listener;

	/** @param listener told the result on the UI thread; execute() takes the stream uri */
	ShortTrackInfoTask(StreamStatusListener listener) {
		this.listener = listener;
	}

	@Override
	protected StreamInfo doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(new URL(params[0]), "/7.html").openConnection();
			// Ten-second connect and read limits make a silent server end the task with the empty
			// result.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// SHOUTcast v1 answers other agents with the stream itself instead of the page.
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible)");
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return StreamInfo.empty();
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder page = new StringBuilder();
				// Lines are joined without separators.
				for (String line; (line = in.readLine()) != null; ) {
					page.append(line);
				}
				Matcher body = BODY.matcher(page);
				// The song title is last and may itself hold commas.
				String[] fields = body.find() ? body.group(1).split(",", 7) : new String[0];
				// A split capped at 7 fields keeps commas in the title: "12,1,40,100,9,128,Artist,
				// Song" gives the title "Artist, Song". Fewer fields, or no body, fall through to
				// the empty result.
				if (fields.length == 7) {
					int[] v = new int[6];
					for (int i = 0; i < 6; i++) {
						// A field that is not a number throws NumberFormatException, which is
						// caught below and gives the empty result.
						v[i] = Integer.parseInt(fields[i].trim());
					}
					return new StreamInfo(v[0], v[1], v[2], v[3], v[4], v[5], fields[6]);
				}
			} finally {
				// This runs on every path, including the early return on a non-200 response.
				connection.disconnect();
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
		return StreamInfo.empty();
	}

	@Override
	protected void onCancelled() {
		// With the listener dropped, onPostExecute has nothing to call.
		listener = null;
	}

	@Override
	protected void onPostExecute(StreamInfo result) {
		// Only a task that was not cancelled and still has its listener reports.
		if (!isCancelled() && listener != null) {
			listener.onMetadataReceived(result);
		}
	}
}
