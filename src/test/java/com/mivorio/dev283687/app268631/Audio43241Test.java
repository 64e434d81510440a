/*
 * Robolectric tests for Audio43241, a screen with a fixed three-track list, driven through the
 * services it binds. setUp runs AsyncTasks inline, gives every fake media file one minute and maps
 * the bind intents to a cache and an audio service the test keeps; each test then calls open,
 * which clicks the screen's grid entry and builds the activity. pump drains the main looper and
 * passes each queued AudioService command to that service, idling after each one. tearDown clears
 * the proxy properties one test sets so they do not carry into later tests.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Audio43241 (fixed list) opened from the start screen: the wiring of its own, mixed-family helpers. */
@RunWith(RobolectricTestRunner.class)
public class Audio43241Test {
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	AudioService service;
	AudioCacheService cache;
	ActivityController<Audio43241> controller;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		bind(new Intent(app, AudioCacheService.class), cache);
		bind(new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class), cache);
		// Built without an intent; bind hands the intent to onBind itself.
		service = Robolectric.buildService(AudioService.class).create().get();
		bind(new Intent(P + "audio.action.START", null, app, AudioService.class), service);
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	void bind(Intent intent, android.app.Service bound) {
		// Binds through the service's own onBind, so the screen receives the binder that service
		// returns, under the intent's component name.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), bound.onBind(intent));
	}

	Audio43241 open() {
		Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
		// The row is found by label in the same string array the start screen lists.
		int item = Arrays.asList(app.getResources().getStringArray(R.array.activity_000_items)).indexOf("Audio43241");
		((GridView) start.findViewById(R.id.grid)).performItemClick(null, item, item);
		controller = Robolectric.buildActivity(Audio43241.class, shadowOf(start).getNextStartedActivity()).setup();
		pump();
		return controller.get();
	}

	/** Hands the commands the screen sent to AudioService over to it. */
	void pump() {
		shadowOf(Looper.getMainLooper()).idle();
		// Idles before reading the first start and after each handled one, since a command can
		// post work that starts another.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; shadowOf(Looper.getMainLooper()).idle())
			if (i.getComponent().getClassName().equals(AudioService.class.getName()))
				service.onStartCommand(i, 0, 1);
	}

	void click(Audio43241 screen, int id) {
		screen.findViewById(id).performClick();
		pump();
	}

	@Test
	public void buttonsPlayAndPauseWhileTheTimeTicksAndBlinks() {
		Audio43241 screen = open();
		assertEquals(3, screen.getListAdapter().getCount());
		assertSame(screen.playlist, service.getPlaylist());
		click(screen, R.id.play);
		assertEquals(PlaybackState.Playing, service.getState());
		// 2100 ms of looper time also advances the shadow player; only whole seconds are shown, so
		// 2.1 s is expected to read "0:02".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("0:02", ((TextView) screen.findViewById(R.id.time_current)).getText().toString());
		click(screen, R.id.next);
		assertEquals("Tone two", service.getCurrentItem().getTitle());
		click(screen, R.id.pause);
		assertEquals(PlaybackState.Paused, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		View time = screen.findViewById(R.id.time_current);
		// Records the visibility at pause and expects it to flip within 500 ms, whatever phase the
		// blink is in.
		int shown = time.getVisibility();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(time.getVisibility() != shown);
	}

	@Test
	public void shuffleAndRepeatFromTheMenu() {
		Audio43241 screen = open();
		// ActionBarSherlock menu items carrying only the id; the commands they send reach the
		// service on the pump below.
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, R.id.shuffle_mode_on, 0, 0, ""));
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, R.id.repeat_mode_single, 0, 0, ""));
		pump();
		assertEquals(PlayOrder.SHUFFLE, service.getPlayOrder());
		assertEquals(RepeatMode.ONE_TRACK, service.getRepeatMode());
	}

	@Test
	public void trackInfoShowsTheDescriptionForAFileAndForAStream() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same status page, so through the proxy it answers for the stream's
		// host too.
		server.createContext("/", exchange -> {
			byte[] body = "<html><body>3,1,7,100,2,128,Live song</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The local server stands for http://localhost:8000/, the stream the arrays name, as the HTTP proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// An empty value leaves no host exempt from the proxy, local ones included.
		System.setProperty("http.nonProxyHosts", "");
		try {
			Audio43241 screen = open();
			// Visits rows 0 and 2, the file and the stream; row 1 is skipped.
			for (int row = 0; row < 3; row += 2) {
				RoboMenuItem info = new RoboMenuItem(row);
				info.setGroupId(6);
				screen.onContextItemSelected(info);
				pump();
				View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.scrollview);
				String description = ((TextView) dialog.findViewById(R.id.description_text)).getText().toString();
				assertEquals(row == 0 ? "A short low tone" : "Local test stream", description);
				// Robolectric prepares a managed dialog only when it creates it; Android prepares it on every show.
				screen.removeDialog(2);
			}
			// The stream's title is expected to end with the page's last comma field.
			assertTrue(screen.trackInfoTitle.endsWith("Live song"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void cacheConnectionLoadsItsFileSyncsAndUnbindsOnStop() {
		// Marked before open, so any reset comes from the sync that the connection starts.
		cache.setStatus("http://localhost:8000/", CacheState.PLAYING);
		Audio43241 screen = open();
		assertSame(cache, screen.audioCacheService);
		assertEquals("Audio43241_cache.dat", cache.loadingFile);
		// The fixed list is shown before the cache connects; the connection itself starts the sync.
		assertEquals(CacheState.STOPPED, cache.getStatus("http://localhost:8000/"));
		controller.stop();
		assertFalse(screen.cacheServiceBound);
		// Both the cache and the audio connections are expected to be released on stop.
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}
}
