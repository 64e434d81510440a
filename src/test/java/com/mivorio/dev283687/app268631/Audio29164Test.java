/*
 * Robolectric tests that build the Audio29164 screen directly, with a shared AudioService and
 * AudioCacheService wrapped in ServiceBinder and registered for the intents used to bind them.
 * setUp creates the cache and marks a track as playing, then creates the service and the screen,
 * and idles so both connections are made. Clicks go through deliver, which passes AudioService
 * intents to onStartCommand and idles the looper. The tests check playback and seeking, shuffle
 * and repeat, the track-info dialog for a file, a local stream and a missing item, and the cache
 * load, sync and unbind on stop.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Audio29164Test {
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	AudioService service;
	AudioCacheService cache;
	ActivityController<Audio29164> controller;
	Audio29164 activity;

	@Before
	public void setUp() {
		// Each media source reports 1000 ms, so the 600 ms seek below falls inside the track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// A stale PLAYING entry that exists before the screen is built, for the sync on connection
		// to reset.
		cache.setStatus("track2.wav", CacheState.PLAYING);
		// The bindings the screen and the audio service make reach these two instances.
		for (Intent i : new Intent[] { new Intent(app, AudioCacheService.class),
				new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class) }) {
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i,
					new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		}
		// The intent that creates the service is the one registered for binding, so the screen
		// gets this instance.
		Intent bind = new Intent(P + "audio.action.START", null, app, AudioService.class);
		service = Robolectric.buildService(AudioService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, AudioService.class), new ServiceBinder(service));
		controller = Robolectric.buildActivity(Audio29164.class).setup();
		activity = controller.get();
		// Lets the connection callbacks run before any test reads the service fields.
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the intents the screen started to the audio service, as Android would. */
	private void click(int id) {
		activity.findViewById(id).performClick();
		deliver();
	}

	private void deliver() {
		// Only AudioService intents reach onStartCommand; other started services are drained and
		// ignored.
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

	private String text(Dialog dialog, int id) {
		// A null dialog means the view is looked up in the activity's window.
		return ((TextView) (dialog != null ? dialog.findViewById(id) : activity.findViewById(id))).getText().toString();
	}

	@Test
	public void listLoadsAndButtonsDriveTheService() {
		assertEquals(3, activity.getListAdapter().getCount());
		assertSame(service, activity.audioService);
		assertTrue(activity.serviceBound);
		shadowOf(activity.getListView()).performItemClick(0);
		deliver();
		assertTrue(service.isPlaying());
		assertSame(activity.playlist, service.getPlaylist());
		assertEquals("Tone one", text(null, R.id.track_title));
		assertTrue(shown(R.id.pause));
		assertFalse(shown(R.id.play));
		click(R.id.pause);
		assertTrue(service.isPaused());
		assertTrue(shown(R.id.play));
		// Seeking while paused, as a drag with fromUser set; the position is compared in raw
		// milliseconds, so it must be exactly 600.
		shadowOf(activity.seekBar).getOnSeekBarChangeListener().onProgressChanged(activity.seekBar, 600, true);
		idle();
		assertEquals(600, service.getPosition());
		click(R.id.play);
		assertTrue(service.isPlaying());
		click(R.id.next);
		// After next, the playlist index moves from 0 to 1 and the title becomes "Tone two".
		assertEquals(1, activity.playlist.getCurrentIndex());
		assertEquals("Tone two", text(null, R.id.track_title));
	}

	@Test
	public void shuffleAndRepeatFromIndicatorAndMenu() {
		click(R.id.indicator_shuffle_box);
		assertEquals(PlayOrder.SHUFFLE, activity.getPlaylistMode());
		assertEquals(PlayOrder.SHUFFLE, activity.playlist.getPlayOrder());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, activity.playlist.getRepeatMode());
		// Repeat-all from the options menu must reach both the screen and the service.
		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.repeat_mode_all));
		assertEquals(RepeatMode.ALL_TRACKS, activity.getRepeatMode());
		assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
	}

	private AlertDialog trackInfo(int index) {
		// A one-off item in group 6 with the row index as its id stands in for the context menu's
		// track-info choice.
		activity.onContextItemSelected(new RoboMenu().add(6, index, 0, "info"));
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Both the flag and the showing dialog are required before the text is read.
		assertTrue(activity.showingTrackInfo && dialog.isShowing());
		return dialog;
	}

	@Test
	public void trackInfoForFileAndStream() throws Exception {
		AlertDialog info = trackInfo(0);
		assertEquals("Tone one", text(info, R.id.title_text));
		assertEquals("A short low tone", text(info, R.id.description_text));
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(activity.showingTrackInfo);
		// Robolectric prepares a managed dialog only when it creates it, so the second lookup gets a new one.
		activity.removeDialog(Audio29164.DIALOG_TRACK_INFO);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves the page the stream lookup fetches; its last two comma-separated values, 128 and
		// "Song", are what the status and title checks rely on.
		server.createContext("/7.html", exchange -> {
			byte[] body = "<html><body>12,1,40,100,9,128,Song</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// Row 2 becomes a stream that has a description, so the description field shows that
			// text rather than the url.
			activity.playlist.tracks.set(2, new AudioItem(url, "Live stream", "Local test stream", TrackType.STREAM));
			info = trackInfo(2);
			// The title is the item's title, then two line separators, then the stream's song name
			// from the page.
			assertEquals("Live stream" + System.lineSeparator() + System.lineSeparator() + "Song", text(info, R.id.title_text));
			assertTrue(text(info, R.id.shoutcast_text).startsWith("Stream online"));
			assertEquals("Local test stream", text(info, R.id.description_text));
		} finally {
			// Stopping in finally shuts the server down even when an assertion fails.
			server.stop(0);
		}
		// With no item to look up, the loading dialog gives way to a toast.
		activity.trackInfoItem = null;
		// Opening the loading dialog with no item to look up must produce the
		// unable-to-get-track-info toast instead of a second dialog.
		activity.showDialog(Audio29164.DIALOG_GETTING_TRACK_INFO);
		idle();
		assertEquals(activity.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cacheConnectionLoadsItsFileAndSyncResetsStaleState() {
		assertSame(cache, activity.audioCacheService);
		// The cache must be told to load the file named after the screen.
		assertEquals("Audio29164_cache.dat", cache.loadingFile);
		assertEquals(CacheState.STOPPED, cache.getCacheItem("track2.wav").getState());
		controller.stop();
		// Stopping the screen must clear both bound flags.
		assertFalse(activity.cacheServiceBound);
		assertFalse(activity.serviceBound);
	}
}
