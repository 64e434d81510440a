/*
 * Robolectric tests for the Audio43169 screen, opened the way the start screen opens it, with its
 * two bound services replaced by instances the test keeps. setUp makes every AsyncTask run inline
 * and gives every fake media file a one-second duration. It then maps the intents the screen binds
 * with to the test's cache and audio service, clicks the screen's entry in the start grid and
 * builds the activity from the intent that click started. After each action the tests call
 * forward, which feeds the commands the screen sent to the audio service and then drains the main
 * looper, so assertions see the settled UI.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Audio43169Test {
	/**
	 * Prefix of the app's package, used to build the action strings the services are bound with.
	 */
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	AudioCacheService cache;
	AudioService service;
	ActivityController<Audio43169> controller;
	Audio43169 activity;

	@Before
	public void setUp() {
		// Every data source reports 1000 ms, which the screen shows as "0:01" in the total time
		// view.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Runs AsyncTask background work on the calling thread, so list loading, track info and
		// the cache sync finish before the next statement.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// The cache is mapped for both the action intent and the plain component intent, so
		// whichever one the screen uses reaches the same instance.
		bind(new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class), cache);
		bind(new Intent(app, AudioCacheService.class), cache);
		Intent start = new Intent(P + "audio.action.START", null, app, AudioService.class);
		service = Robolectric.buildService(AudioService.class, start).create().get();
		bind(start, service);
		// Opened from the start screen, as the app does.
		Activity000 home = Robolectric.buildActivity(Activity000.class).setup().get();
		// Finds the grid row by its label, so the test follows the start screen's order rather
		// than a fixed position.
		int position = Arrays.asList(home.items).indexOf("Audio43169");
		((GridView) home.findViewById(R.id.grid)).performItemClick(null, position, position);
		// getNextStartedActivity returns the intent the grid click started, so the activity
		// receives whatever extras the start screen put in it.
		controller = Robolectric.buildActivity(Audio43169.class, shadowOf(home).getNextStartedActivity()).setup();
		activity = controller.get();
		forward();
	}

	private void bind(Intent intent, Service s) {
		// Any bindService call with an intent matching this one connects to a ServiceBinder around
		// the given instance, which is how the screen's audioService and cacheService end up as
		// the objects the test holds.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, s.getClass()), new ServiceBinder(s));
	}

	/** Hands the commands the screen started to the audio service, as the system would. */
	private void forward() {
		// Drains every service start recorded so far; starts aimed at other services, such as the
		// cache, are dropped, and the looper is idled afterwards so the UI updates those commands
		// posted run.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (AudioService.class.getName().equals(i.getComponent().getClassName())) service.onStartCommand(i, 0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		forward();
	}

	private int shown(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Chooses "Track info" on a row and returns the info dialog's text views' contents. */
	private String trackInfo(int row) {
		// Robolectric prepares a managed dialog only when it creates it, so each lookup gets a new one.
		activity.removeDialog(2);
		// The item's id carries the row and its group is the one this test uses for Track info.
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(6);
		activity.onContextItemSelected(item);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(activity.trackInfoShown && dialog.isShowing());
		StringBuilder text = new StringBuilder();
		// Each view adds its text, or "-" when hidden, followed by a bar; for the local file the
		// expected result is "Tone one|Genre|-|A short low tone|", the stream view being hidden.
		for (int id : new int[] { R.id.title_text, R.id.year_heading, R.id.shoutcast_text, R.id.description_text }) {
			TextView view = (TextView) dialog.findViewById(id);
			text.append(view.getVisibility() == View.VISIBLE ? view.getText() : "-").append('|');
		}
		return text.toString();
	}

	@Test
	public void listLoadsAndButtonsDrivePlaybackThroughTheService() {
		// Three rows come from the screen's fixed playlist, and the service must work on the very
		// playlist object the screen holds.
		assertEquals(3, activity.getListAdapter().getCount());
		assertSame(service, activity.audioService);
		assertSame(activity.playlist, service.getPlaylist());

		// A row starts its track; the buttons then pause, resume and skip.
		shadowOf(activity.getListView()).performItemClick(0);
		forward();
		assertTrue(service.isPlaying());
		assertEquals(View.GONE, shown(R.id.play));
		assertEquals(View.VISIBLE, shown(R.id.pause));
		assertEquals("Tone one", ((TextView) activity.findViewById(R.id.track_title)).getText().toString());
		// The one-second duration from setUp, formatted as minutes and seconds.
		assertEquals("0:01", ((TextView) activity.findViewById(R.id.time_total)).getText().toString());

		click(R.id.pause);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, shown(R.id.play));
		click(R.id.play);
		assertTrue(service.isPlaying());

		click(R.id.next);
		// Next moves from index 0 to 1 and playback carries on.
		assertEquals(1, activity.playlist.getCurrentIndex());
		assertTrue(service.isPlaying());
	}

	@Test
	public void trackInfoShowsAssetAndStreamDetails() throws Exception {
		// The asset's tags, as the shadow retriever reports them for any descriptor.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), MediaMetadataRetriever.METADATA_KEY_GENRE, "Ambient");
		assertEquals("Tone one|Genre|-|A short low tone|", trackInfo(0));
		assertEquals("Ambient", activity.trackGenre);

		// Port 0 picks a free port; the server answers only the status page path the screen
		// requests for a stream.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			byte[] body = "<html><body>3,1,5,10,2,128,Song</body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// Replaces the screen's playlist with one stream track whose URL is the local server,
			// so row 0 is now that stream.
			activity.playlist = new PlaylistExpander("Audio43169/playlist_268631_283687_43169", "Audio")
					.addTracks(new String[] { url }, new String[] { "Radio" }, new String[] { "Live" }, new String[] { "stream" }).build();
			String info = trackInfo(0);
			// The title view is expected to hold the track title, a blank line, then the last
			// comma field of the status page.
			assertTrue(info, info.startsWith("Radio\n\nSong|"));
			assertTrue(info, info.contains(activity.getString(R.string.metadata_status_online)));
			assertTrue(info, info.endsWith("|Live|"));
		} finally {
			// stop(0) closes the server at once so its port and thread do not outlive the test.
			server.stop(0);
		}
	}

	@Test
	public void shuffleAndRepeatIndicatorsSetTheModes() {
		click(R.id.indicator_shuffle_box);
		// The first click on the shuffle box turns shuffle on; the second click turns it back off,
		// as the last assertion checks.
		assertEquals(PlayOrder.SHUFFLE, activity.playlist.getPlayOrder());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, service.getRepeatMode());
		click(R.id.indicator_shuffle_box);
		assertEquals(PlayOrder.SEQUENTIAL, activity.getPlaylistMode());
	}

	@Test
	public void cacheIsBoundWithItsFileAndTheSyncTaskResetsStaleStates() throws Exception {
		assertSame(cache, activity.cacheService);
		assertEquals("Audio43169_cache.dat", cache.loadingFile);
		String uri = activity.playlist.getItem(1).getId();
		// Gives row 1 a cached file and marks it as playing, a state no player backs, so the sync
		// task has something to reset.
		cache.setFilePath(uri, File.createTempFile("track", ".wav").getPath());
		cache.setState(uri, CacheState.PLAYING);
		// Binding the cache again starts the sync task.
		controller.stop().restart();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CacheState.STOPPED, cache.getItem(uri).getState());

		controller.stop();
		// After stop, both connection flags are expected to be cleared.
		assertFalse(activity.cacheServiceBound);
		assertFalse(activity.audioServiceBound);
	}
}
