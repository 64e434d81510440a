/*
 * Keeps per-uri cache entries in a HashMap and turns them into one binary format, which serves
 * both the saved file and the parcel. Setters create an entry on demand through item, while
 * getters never add one. Only setStatus notifies the listener. read rebuilds a map from what write
 * produced, so the two must keep the same field order.
 */
package com.mivorio.dev283687.app268631;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-memory audio cache. Setters add a missing entry; getters answer NONE, an empty item or ""
 * for one. The listener is not parcelled.
 */
public class AudioCacheMap implements CacheStore, Parcelable {
	public static final AudioCacheMap EMPTY = new AudioCacheMap();

	/**
	 * Keyed by uri, and HashMap iteration order is unspecified, so write emits entries in no fixed
	 * order.
	 */
	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	private CacheListener listener;

	public AudioCacheMap() {
	}

	/** the entry of the uri, added when missing */
	private CacheItem item(String uri) {
		CacheItem item = items.get(uri);
		if (item == null) items.put(uri, item = new CacheItem());
		return item;
	}

	@Override
	public CacheState getStatus(String uri) {
		return getItem(uri).state;
	}

	@Override
	public void setStatus(String uri, CacheState status) {
		item(uri).state = status;
		// Progress, path and flag changes are not reported to the listener, only status changes.
		if (listener != null) listener.onStatusChanged(uri, status);
	}

	@Override
	public void setProgress(String uri, int percentComplete) {
		item(uri).progress = percentComplete;
	}

	@Override
	public void setProgressStatus(String uri, int percentComplete, CacheState status) {
		// Progress is stored before setStatus, so a listener called from there already sees the
		// new percentage.
		setProgress(uri, percentComplete);
		setStatus(uri, status);
	}

	@Override
	public void setFilePath(String uri, String path) {
		item(uri).path = path;
	}

	@Override
	public boolean hasItem(String uri) {
		return items.containsKey(uri);
	}

	@Override
	public boolean isCached(String uri) {
		return getItem(uri).cached;
	}

	@Override
	public CacheItem getItem(String uri) {
		CacheItem item = items.get(uri);
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public String getCachePath() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.mivorio.dev283687.app268631/cache").getPath();
	}

	@Override
	public String getPath(String uri) {
		return getItem(uri).path;
	}

	@Override
	public String getDisplayName(String uri) {
		return hasItem(uri) ? URLUtil.guessFileName(uri, null, null) : "";
	}

	@Override
	public String getTempPath(String uri) {
		// The hex hash of the uri keeps apart two uris that guess the same file name, for example
		// song.mp3 served from two different hosts.
		return new File(getCachePath(), Integer.toHexString(uri.hashCode()) + "_" + URLUtil.guessFileName(uri, null, null)).getPath();
	}

	@Override
	public void setListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public void setFlag(String uri, boolean value) {
		item(uri).cached = value;
	}

	/** writes the entries in the cache file format (also used for the parcel) */
	void write(DataOutputStream out) throws IOException {
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			// Each entry needs a non-null path and state, because writeUTF and name() fail on
			// null.
			out.writeUTF(item.path);
			out.writeUTF(item.state.name());
			out.writeInt(item.progress);
			out.writeBoolean(item.cached);
		}
	}

	/** reads what write wrote */
	static AudioCacheMap read(DataInputStream in) throws IOException {
		AudioCacheMap map = new AudioCacheMap();
		// The leading count drives the loop, and a count of zero or less gives an empty map.
		for (int n = in.readInt(); n > 0; n--) {
			// item inserts the key, so a repeated key in the stream overwrites the earlier entry's
			// fields.
			CacheItem item = map.item(in.readUTF());
			item.path = in.readUTF();
			// The state is matched by the name that write stored, so a renamed constant makes
			// valueOf throw.
			item.state = CacheState.valueOf(in.readUTF());
			item.progress = in.readInt();
			item.cached = in.readBoolean();
		}
		return map;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bytes));
		} catch (IOException e) {
			// writeToParcel cannot throw checked exceptions, so an IOException is rethrown
			// unchecked, for example writeUTF rejecting a string over 65535 encoded bytes.
			throw new IllegalStateException(e);
		}
		// The whole map travels as one byte array, which createFromParcel reads back with
		// createByteArray.
		dest.writeByteArray(bytes.toByteArray());
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel(Parcel source) {
			try {
				return read(new DataInputStream(new ByteArrayInputStream(source.createByteArray())));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public AudioCacheMap[] newArray(int size) {
			return new AudioCacheMap[size];
		}
	};
}
