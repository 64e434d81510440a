/*
 * Robolectric tests for the Audio43172 screen: its list, playback controls, seek bar, shuffle and
 * repeat, track info dialog and cache connection. setUp seeds the cache with one track marked as
 * playing, maps the bind intents of the cache and audio service onto instances the test holds,
 * then opens the screen through the start grid. Actions go through click, which performs the click
 * and then deliver, handing every command the screen started to the audio service before the main
 * looper is drained. Tests that read the info dialog go through trackInfo, which drops the
 * previous managed dialog so the new row's content is prepared.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Audio43172Test {
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	AudioService service;
	AudioCacheService cache;
	ActivityController<Audio43172> controller;
	Audio43172 activity;

	@Before
	public void setUp() {
		// Every source lasts 10000 ms, long enough for the seek to 5000 below to land inside the
		// track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// Seeded before the screen binds, so the sync run on connection is expected to reset it to
		// STOPPED, as the last test checks.
		cache.setStatus("track2.wav", CacheState.PLAYING);
		// The bindings the screen and the audio service make reach these two instances.
		for (Intent i : new Intent[] { new Intent(app, AudioCacheService.class),
				new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class) }) {
			// Both the component intent and the action intent resolve to the same cache instance.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i,
					new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		}
		Intent bind = new Intent(P + "audio.action.START", null, app, AudioService.class);
		service = Robolectric.buildService(AudioService.class, bind).create().get();
		// Binding with the action intent yields this service instance, which the tests compare by
		// identity.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, AudioService.class), new ServiceBinder(service));
		// Opened from the start screen, as the app does.
		Activity000 home = Robolectric.buildActivity(Activity000.class).setup().get();
		int position = Arrays.asList(home.items).indexOf("Audio43172");
		((GridView) home.findViewById(R.id.grid)).performItemClick(null, position, position);
		// The activity is built from the intent the grid click started, as the start screen would
		// launch it.
		controller = Robolectric.buildActivity(Audio43172.class, shadowOf(home).getNextStartedActivity()).setup();
		activity = controller.get();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		deliver();
	}

	/** Hands the intents the screen started to the audio service, as Android would. */
	private void deliver() {
		// Starts for services other than AudioService are dropped; the loop ends when no recorded
		// start remains.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (AudioService.class.getName().equals(i.getComponent().getClassName())) {
				service.onStartCommand(i, 0, 1);
			}
		}
		idle();
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listLoadsAndButtonsAndListDriveTheService() {
		assertEquals(3, activity.getListAdapter().getCount());
		assertSame(service, activity.audioService);
		assertSame(activity.playlist, service.getPlaylist());
		click(R.id.play);
		assertTrue(service.isPlaying());
		assertEquals("Tone one", text(activity.getWindow().getDecorView(), R.id.track_title));
		assertTrue(shown(R.id.pause));
		assertFalse(shown(R.id.play));
		// Calls the listener as a user drag would, with fromUser true; 5000 ms becomes the service
		// position and "0:05" in the current time view.
		shadowOf(activity.seekBar).getOnSeekBarChangeListener().onProgressChanged(activity.seekBar, 5000, true);
		idle();
		// Integer division of the position in milliseconds: 5000 / 1000 is 5.
		assertEquals(5, service.getPosition() / 1000);
		assertEquals("0:05", text(activity.getWindow().getDecorView(), R.id.time_current));
		click(R.id.pause);
		assertTrue(service.isPaused());
		assertTrue(shown(R.id.play));
		// Paused: the current time blinks.
		assertFalse(shown(R.id.time_current));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(shown(R.id.time_current));
		click(R.id.play);
		assertTrue(service.isPlaying());
		click(R.id.next);
		assertEquals(1, activity.playlist.getCurrentIndex());
		// Next advances from index 0 to 1, whose title is "Tone two".
		assertEquals("Tone two", text(activity.getWindow().getDecorView(), R.id.track_title));
		// Clicking row 0 plays it directly and the title view follows.
		shadowOf(activity.getListView()).performItemClick(0);
		deliver();
		assertEquals("Tone one", text(activity.getWindow().getDecorView(), R.id.track_title));
	}

	@Test
	public void shuffleAndRepeatFromIndicatorAndMenu() {
		click(R.id.indicator_shuffle_box);
		// The indicator clicks set shuffle and repeat-one on the playlist.
		assertEquals(PlayOrder.SHUFFLE, activity.playlist.getPlayOrder());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, activity.playlist.getRepeatMode());
		// Menu items then override both: repeat all and shuffle off, checked on the service and on
		// the screen.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.repeat_mode_all));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.shuffle_mode_off));
		assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
		assertEquals(PlayOrder.SEQUENTIAL, activity.getPlaylistMode());
	}

	private View trackInfo(int index) {
		// Robolectric prepares a managed dialog only when it creates it.
		activity.removeDialog(Audio43172.DIALOG_TRACK_INFO);
		long t0 = System.currentTimeMillis();
		// The menu item carries group 6 and the row as its id, the pair the screen's context
		// handler reads.
		activity.onContextItemSelected(new RoboMenu().add(6, index, 0, "info"));
		System.out.println("T1 " + (System.currentTimeMillis() - t0));
		idle();
		System.out.println("T2 " + (System.currentTimeMillis() - t0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must be showing and the screen must have finished and cleared its track info
		// task.
		assertTrue(activity.showingTrackInfo && dialog.isShowing());
		assertNull(activity.trackInfoTask);
		// Returns the scroll view so callers look up the dialog's text views inside it.
		return dialog.findViewById(R.id.scrollview);
	}

	@Test
	public void trackInfoForFileAndStream() throws Exception {
		View info = trackInfo(0);
		assertEquals("Tone one", text(info, R.id.title_text));
		assertEquals("A short low tone", text(info, R.id.description_text));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			// Served at the status page path the screen requests for a stream; the test expects
			// the title to end with the last comma field.
			byte[] body = "<html><body>12,1,40,100,9,128,Song</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// Replaces row 2 with a stream item pointing at the local server, so its info comes
			// from that page.
			activity.playlist.tracks.set(2, new AudioItem(url, "Live stream", "Local test stream", TrackType.STREAM));
			info = trackInfo(2);
			assertTrue(text(info, R.id.title_text).endsWith("Song"));
			// The status line is expected to report the stream as online.
			assertTrue(text(info, R.id.shoutcast_text).startsWith("Stream online"));
			assertEquals("Local test stream", text(info, R.id.description_text));
		} finally {
			// Zero delay stops the server at once.
			server.stop(0);
		}
	}

	@Test
	public void cacheConnectionLoadsItsFileAndSyncResetsStaleState() {
		assertSame(cache, activity.cacheService);
		assertTrue(activity.cacheServiceBound);
		// The cache is expected to load the file named after the screen.
		assertEquals("Audio43172_cache.dat", cache.loadingFile);
		assertEquals(CacheState.STOPPED, cache.getCacheItem("track2.wav").getState());
		controller.stop();
		// Both flags clear when the activity stops, so neither connection stays open.
		assertFalse(activity.cacheServiceBound);
		assertFalse(activity.serviceBound);
	}
}
