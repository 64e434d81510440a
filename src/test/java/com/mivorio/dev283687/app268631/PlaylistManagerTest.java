/*
 * Robolectric tests for the generated PlaylistManager IntentServices, mostly
 * Audio29115_PlaylistManager. handle builds one request with FILENAME and typed extras, runs it on
 * a fresh instance and returns the last broadcast. State carried from one request to the next
 * lives outside the instance: in the class-level current playlist, the shared preferences and the
 * saved JSON file. The tests cover loading when no file exists, expanding from resource arrays
 * then saving and loading back, stale and corrupt files, a status left as LOADING, a cancel sent
 * ahead of an expand, and expand requests with no resource ids.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	static final String P = "com.mivorio.dev283687.app268631.";
	static final String ID = "Audio29115/playlist_268631_283687_29115";
	/**
	 * The file every request names through FILENAME; the missing, stale and corrupt cases all
	 * depend on its content.
	 */
	static final String FILE = "Audio29115_playlist.json";
	final Application app = RuntimeEnvironment.getApplication();

	/** Runs one request through a fresh manager and returns the last broadcast it sent. */
	Intent handle(String action, Object... extras) {
		// Actions carry the manager's folder name, while extras use the shared
		// PlaylistManager.extra prefix.
		Intent intent = new Intent(P + "Audio29115.PlaylistManager.action." + action);
		intent.putExtra(P + "PlaylistManager.extra.FILENAME", FILE);
		// extras alternate key name and value, so it must have an even length.
		for (int k = 0; k < extras.length; k += 2) {
			String key = P + "PlaylistManager.extra." + extras[k];
			// The value's boxed type picks the putExtra overload: Integer for resource ids, Long
			// for MAX_AGE_MILLISECS (86400000L), and anything else is cast to Boolean.
			if (extras[k + 1] instanceof Integer) {
				intent.putExtra(key, (Integer) extras[k + 1]);
			} else if (extras[k + 1] instanceof Long) {
				intent.putExtra(key, (Long) extras[k + 1]);
			} else {
				intent.putExtra(key, (Boolean) extras[k + 1]);
			}
		}
		// A new instance per request, run on the test thread through onHandleIntent.
		Robolectric.buildIntentService(Audio29115_PlaylistManager.class).create().get().onHandleIntent(intent);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is returned; an expand that also saves sends EXPANDED and then
		// SAVED, so EXPANDED is second to last.
		return sent.get(sent.size() - 1);
	}

	static String status(Intent broadcast) {
		return broadcast.getStringExtra(P + "PlaylistManager.extra.STATUS");
	}

	@Test
	public void loadMissingThenExpandSavesAndLoadReadsSameTracks() {
		Intent b = handle("LOAD");
		assertEquals(P + "Audio29115.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED", b.getAction());
		assertEquals("NOT_FOUND", status(b));

		// An empty playlist with only an id and order set; EXPAND fills it from the resource
		// arrays.
		Playlist empty = new PlaylistExpander(app).setId(ID).setPlaylistOrder(PlaylistOrder.AUTOMATIC).build();
		Audio29115_PlaylistManager.setCurrentPlaylist(empty);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		b = handle("EXPAND", "FILES_RES_ID", R.array.Audio29115_track_files, "TITLES_RES_ID",
				R.array.Audio29115_track_titles, "DESCRIPTIONS_RES_ID", R.array.Audio29115_track_descriptions,
				"TRACK_TYPES_RES_ID", R.array.Audio29115_track_types, "SAVE_AFTER_EXPANDING", true);
		assertEquals(P + "Audio29115.PlaylistManager.broadcast.PLAYLIST_EXPANDED", sent.get(sent.size() - 2).getAction());
		assertEquals(P + "Audio29115.PlaylistManager.broadcast.PLAYLIST_SAVED", b.getAction());
		Playlist expanded = Audio29115_PlaylistManager.getCurrentPlaylist();
		// The three tracks come from the Audio29115 resource arrays: the first an asset, the third
		// a live stream.
		assertEquals(3, expanded.size());
		assertEquals("Audio29115", expanded.getFolder());
		assertTrue(expanded.getItem(0).isAsset());
		assertTrue(expanded.getItem(2).getType().isLiveStream());

		b = handle("LOAD");
		assertEquals(P + "Audio29115.PlaylistManager.broadcast.PLAYLIST_LOADED", b.getAction());
		Playlist loaded = Audio29115_PlaylistManager.getCurrentPlaylist();
		// LOAD replaces the current playlist with a new object read from the file, which must
		// match the expanded one track for track.
		assertNotSame(expanded, loaded);
		assertTrue(loaded.hasSameTracks(expanded));
		assertEquals("Track Two", loaded.getItem(1).getTitle());
		assertEquals("Local test stream", loaded.getItem(2).getDescription());
		assertTrue(loaded.getItem(2).getType().isLiveStream());
	}

	@Test
	public void resaveKeepsExpansionTimeSoOldListIsStale() {
		Playlist old = new PlaylistExpander(app).setId(ID).build();
		// Backdated by 172800000 ms, two days.
		old.timestamp = System.currentTimeMillis() - 2 * 86400000L;
		Audio29115_PlaylistManager.setCurrentPlaylist(old);
		// A save must write the playlist's own timestamp, not the time of saving.
		assertEquals(P + "Audio29115.PlaylistManager.broadcast.PLAYLIST_SAVED", handle("SAVE").getAction());
		// 172800000 ms is older than the 86400000 ms limit, so the load reports STALE.
		Intent b = handle("LOAD", "MAX_AGE_MILLISECS", 86400000L);
		assertEquals(P + "Audio29115.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED", b.getAction());
		assertEquals("STALE", status(b));
	}

	@Test
	public void loadingStatusLeftByADeadProcessIsIgnored() {
		// A LOADING status written straight into Audio29031's preferences, with no load running in
		// this process.
		app.getSharedPreferences(P + "Audio29031.PlaylistManager", 0).edit().putString("STATUS", "LOADING").commit();
		assertFalse(Audio29031_PlaylistManager.isLoading(app));
	}

	@Test
	public void corruptFileIsAnErrorLoading() throws Exception {
		FileOutputStream out = app.openFileOutput(FILE, Context.MODE_PRIVATE);
		// A truncated JSON object that cannot be parsed.
		out.write("{\"timestamp\":".getBytes("UTF-8"));
		out.close();
		Intent b = handle("LOAD");
		assertEquals(P + "Audio29115.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED", b.getAction());
		assertEquals("ERROR_LOADING", status(b));
	}

	@Test
	public void cancelBeforeExpandReportsOnlyTheCancel() {
		Audio29115_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(app).setId(ID).build());
		Audio29115_PlaylistManager manager = Robolectric.buildIntentService(Audio29115_PlaylistManager.class).create().get();
		// The cancel goes through onStartCommand and the expand straight to onHandleIntent; the
		// test expects the cancel to take effect for that expand.
		manager.onStartCommand(new Intent(P + "Audio29115.PlaylistManager.action.CANCEL"), 0, 1);
		// Broadcasts are counted from here, so only those caused by the expand are checked.
		int before = shadowOf(app).getBroadcastIntents().size();
		manager.onHandleIntent(new Intent(P + "Audio29115.PlaylistManager.action.EXPAND")
				.putExtra(P + "PlaylistManager.extra.FILES_RES_ID", R.array.Audio29115_track_files)
				.putExtra(P + "PlaylistManager.extra.TITLES_RES_ID", R.array.Audio29115_track_titles)
				.putExtra(P + "PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio29115_track_descriptions)
				.putExtra(P + "PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio29115_track_types));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Exactly one broadcast: the cancel status, with no expanded or saved broadcast after it.
		assertEquals(before + 1, sent.size());
		assertEquals("CANCELLED_EXPANDING", status(sent.get(before)));
		assertEquals("CANCELLED_EXPANDING", app.getSharedPreferences(P + "Audio29115.PlaylistManager", 0).getString("STATUS", null));
	}

	@Test
	public void expandWithoutResourceIdsIsAnErrorExpanding() {
		Audio41576_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(app).setId(ID).build());
		Robolectric.buildIntentService(Audio41576_PlaylistManager.class).create().get()
				.onHandleIntent(new Intent(Audio41576_PlaylistManager.ACTION_EXPAND));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Audio41576_PlaylistManager.ACTION_ERROR, sent.get(sent.size() - 1).getAction());
		assertEquals("ERROR_EXPANDING", status(sent.get(sent.size() - 1)));
		// After the error, the manager must no longer report that it is expanding.
		assertFalse(Audio41576_PlaylistManager.isExpanding(app));

		Audio29115_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(app).setId(ID).build());
		// The save flag is set, but the expand fails first.
		Intent b = handle("EXPAND", "SAVE_AFTER_EXPANDING", true);
		assertEquals("ERROR_EXPANDING", status(b));
		// The failed expand writes no playlist file.
		assertFalse(app.getFileStreamPath(FILE).exists());
	}
}
