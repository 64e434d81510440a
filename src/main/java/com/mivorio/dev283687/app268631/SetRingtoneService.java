/*
 * Runs each request on the IntentService worker thread. onHandleIntent checks the settings-write
 * grant, store writes the audio and returns its MediaStore row, and RingtoneManager makes that row
 * the default for the requested type. Any exception from these steps, a missing item or permission
 * included, ends as an ERROR broadcast carrying its text.
 */
package com.mivorio.dev283687.app268631;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * On its worker thread, copies a track to shared storage, adds it to MediaStore and makes it the
 * default ringtone, notification or alarm sound; the result goes out as RINGTONE_SET or ERROR.
 */
public class SetRingtoneService extends IntentService {

	/**
	 * The receivers compare literal action strings equal to PREFIX plus RINGTONE_SET or ERROR, so
	 * changing PREFIX stops them from matching.
	 */
	static final String PREFIX = "com.mivorio.dev283687.app268631.SetRingtoneService.";
	static final String AUDIO_ITEM = PREFIX + "AUDIO_ITEM";
	static final String AUDIO_FOLDER = PREFIX + "AUDIO_FOLDER";
	static final String RINGTONE_TYPE = PREFIX + "RINGTONE_TYPE";
	static final String RINGTONE_SET = PREFIX + "RINGTONE_SET";
	static final String ERROR = PREFIX + "ERROR";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A request without the extra is treated as TYPE_RINGTONE.
		int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		Intent result;
		try {
			// From Android M, setting a default sound needs the user's WRITE_SETTINGS grant. The
			// settings screen is opened, which from a service needs FLAG_ACTIVITY_NEW_TASK, and
			// this request fails, so it must be sent again after the user grants the permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
				startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:"
						+ getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				throw new IOException("WRITE_SETTINGS not granted");
			}
			// A request without an AUDIO_ITEM fails inside store with a NullPointerException and
			// is reported as ERROR.
			Uri uri = store((AudioItem) intent.getParcelableExtra(AUDIO_ITEM), intent.getStringExtra(AUDIO_FOLDER), type);
			RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
			result = new Intent(RINGTONE_SET).putExtra(RINGTONE_TYPE, type);
		} catch (Exception e) {
			result = new Intent(ERROR).putExtra("com.mivorio.dev283687.app268631.extra.ERROR_MESSAGE", e.toString());
		}
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.setPackage(getPackageName());
		sendBroadcast(result);
	}

	/** Copies the item's audio (an asset read as the screens play it, or its URL) and returns its MediaStore row. */
	private Uri store(AudioItem item, String folder, int type) throws IOException {
		String uri = item.getUri();
		// The name is the last path segment; for example, "sounds/bell.mp3" gives "bell.mp3". A
		// uri without a slash is used whole, because lastIndexOf returns -1.
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		String title = item.getTitle();
		String mime = URLConnection.guessContentTypeFromName(name);
		// Notification and alarm types go to their own public folders; any other type goes to
		// Ringtones.
		String dir = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
				: type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.TITLE, title != null && title.length() > 0 ? title : name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : "audio/mpeg");
		// At most one of these flags is true, and a type other than the three known ones sets
		// none.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		ContentResolver resolver = getContentResolver();
		// An asset path joins the folder and uri with a slash; for example, "audio" and "bell.mp3"
		// give "audio/bell.mp3". A null or empty folder leaves the uri as it is.
		InputStream in = item.isAsset() ? getAssets().open(folder == null || folder.length() == 0 ? uri : folder + "/" + uri)
				: new URL(uri).openStream();
		Uri table, row = null;
		String where;
		String[] args;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				table = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
				where = MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
				// MediaStore stores RELATIVE_PATH with a trailing slash, so the lookup adds one.
				args = new String[] { name, dir + "/" };
			} else {
				// Below Q the file is written directly to shared storage, which requires this
				// permission.
				if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					throw new IOException("WRITE_EXTERNAL_STORAGE not granted");
				}
				File directory = Environment.getExternalStoragePublicDirectory(dir);
				directory.mkdirs();
				File file = new File(directory, name);
				// The bytes are written before the row exists, because the row's DATA column
				// points at this file.
				copy(in, new FileOutputStream(file));
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				table = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
				where = MediaStore.MediaColumns.DATA + "=?";
				args = new String[] { file.getAbsolutePath() };
			}
			// A row left by an earlier request for this file is reused rather than duplicated.
			Cursor cursor = resolver.query(table, new String[] { BaseColumns._ID }, where, args, null);
			// Only the first matching row is reused; a null cursor counts as no match.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					row = ContentUris.withAppendedId(table, cursor.getLong(0));
				}
				cursor.close();
			}
			if (row != null) {
				resolver.update(row, values, null, null);
			} else {
				row = resolver.insert(table, values);
			}
			// insert returns null when the provider rejects the row.
			if (row == null) {
				throw new IOException("MediaStore refused " + name);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// Mode "wt" truncates, so the old bytes of a reused row are replaced.
				copy(in, resolver.openOutputStream(row, "wt"));
			}
		} finally {
			// The input is closed on every path, while copy closes only the output.
			in.close();
		}
		return row;
	}

	/**
	 * Copies in 8192-byte chunks until read reports the end, closing the output even on failure
	 * and leaving the input to the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
