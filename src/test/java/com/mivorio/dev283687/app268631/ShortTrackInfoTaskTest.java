/*
 * Tests ShortTrackInfoTask, which fetches a stream's status page and parses its comma-separated
 * body into StreamInfo. setUp starts a local server that serves whatever page the test has set and
 * records the request's User-Agent. The executor override runs the background step inline, so
 * lookUp only has to idle the main looper for the callback to deliver its result.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ShortTrackInfoTaskTest {
	private HttpServer server;
	/**
	 * page is set by each test before lookUp; agent is written by the server handler when the
	 * request arrives.
	 */
	private String page, agent;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			agent = exchange.getRequestHeaders().getFirst("User-Agent");
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Running tasks with Runnable::run makes execute do its background work on the calling
		// thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private StreamInfo lookUp() {
		StreamInfo[] got = new StreamInfo[1];
		StreamStatsCallback callback = info -> got[0] = info;
		// The server answers only /7.html, so the fields can only be filled if the task derives
		// that status page from this stream URL.
		new ShortTrackInfoTask(callback).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/;stream.mp3");
		// Idling the main looper delivers the result to the callback; without it got[0] would stay
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	@Test
	public void statusPageFillsStreamInfo() {
		// Seven fields in order: 12 current, 1 status, 40 peak, 100 max, 9 unique, 128 bitrate,
		// then the title. The title keeps its own comma, so everything after the sixth comma is
		// the song.
		page = "<html><body>12,1,40,100,9,128,Artist - Song, Live</body></html>";
		StreamInfo info = lookUp();
		assertEquals(12, info.getCurrentListeners());
		assertEquals(1, info.getStreamStatus());
		assertEquals(40, info.getPeakListeners());
		assertEquals(100, info.getMaxListeners());
		assertEquals(9, info.getUniqueListeners());
		assertEquals(128, info.getBitrate());
		assertEquals("Artist - Song, Live", info.getSongTitle());
		assertTrue(agent.startsWith("Mozilla/"));
	}

	@Test
	public void pageThatIsNotAStatusPageGivesEmpty() {
		// Only five fields, so the body is not taken as a status page, and the shared empty
		// instance comes back.
		page = "<html><body>12,1,40,128,Song</body></html>";
		assertSame(StreamInfo.empty(), lookUp());
	}
}
