/*
 * Tests a playlist's cursor under each repeat mode and under shuffle. It also tests expanding an
 * RSS feed entry, served by a local HTTP server, into tracks, the list adapter's bold current row,
 * and parcelling of an audio item, all under Robolectric. Most tests start from the same
 * three-track playlist built from resource arrays by threeTracks. The assertions pin down that
 * index 1 is titled "Track Two" and index 2 is a live stream titled "Live Stream".
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Parcel;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * Each call builds a new playlist, so one test's cursor, repeat mode or shuffle order never
	 * carries into another.
	 */
	static Playlist threeTracks() {
		return new PlaylistExpander(RuntimeEnvironment.getApplication()).setId("Audio29115/x")
				.setTrackResources(RuntimeEnvironment.getApplication(), R.array.Audio29115_track_files,
						R.array.Audio29115_track_titles, R.array.Audio29115_track_descriptions,
						R.array.Audio29115_track_types)
				.build();
	}

	@Test
	public void cursorFollowsRepeatMode() {
		Playlist p = threeTracks();
		// With the default repeat mode, the first manual advance lands on index 0, and previous
		// from there returns false.
		assertTrue(p.advance(AdvanceReason.MANUAL));
		assertEquals(0, p.getCurrentIndex());
		assertFalse(p.previous());
		p.setCurrentIndex(2);
		// At the last index with the default repeat mode, a completed track does not wrap; advance
		// returns false and the cursor stays at 2.
		assertFalse(p.advance(AdvanceReason.TRACK_COMPLETED));
		assertEquals(2, p.getCurrentIndex());
		p.setRepeatMode(RepeatMode.ALL_TRACKS);
		// ALL_TRACKS wraps both ways: completion moves 2 to 0, and previous moves 0 back to 2.
		assertTrue(p.advance(AdvanceReason.TRACK_COMPLETED));
		assertEquals(0, p.getCurrentIndex());
		assertTrue(p.previous());
		assertEquals(2, p.getCurrentIndex());
		p.setRepeatMode(RepeatMode.ONE_TRACK);
		// ONE_TRACK replays index 2 on completion, yet a manual advance from the last track still
		// fails, so the mode only changes what happens on completion.
		assertTrue(p.advance(AdvanceReason.TRACK_COMPLETED));
		assertEquals(2, p.getCurrentIndex());
		assertFalse(p.advance(AdvanceReason.MANUAL));
		p.setCurrentIndex(0);
		// Under ONE_TRACK a manual advance still steps forward normally, here from 0 to 1.
		assertTrue(p.advance(AdvanceReason.MANUAL));
		assertEquals(1, p.getCurrentIndex());
	}

	@Test
	public void shuffleVisitsEveryTrackOnceStartingWithCurrent() {
		Playlist p = threeTracks();
		// The current index is set before shuffling because the shuffled order is expected to
		// start with the current track.
		p.setCurrentIndex(1);
		p.setPlayOrder(PlayOrder.SHUFFLE);
		p.shuffle();
		Set<Integer> seen = new HashSet<Integer>();
		seen.add(p.getCurrentIndex());
		int[] visited = new int[3];
		// visited[0] is never written; slots 1 and 2 hold the two tracks reached by advancing, and
		// a set size of 3 proves no track came twice.
		for (int k = 1; k < 3; k++) {
			assertTrue(p.advance(AdvanceReason.MANUAL));
			visited[k] = p.getCurrentIndex();
			seen.add(visited[k]);
		}
		assertEquals(3, seen.size());
		// After all three tracks the shuffled order is used up, so a further advance fails even
		// though repeat is off.
		assertFalse(p.advance(AdvanceReason.MANUAL));
		// previous walks the shuffled order backwards: first to the second visited track, then to
		// the starting index 1.
		assertTrue(p.previous());
		assertEquals(visited[1], p.getCurrentIndex());
		assertTrue(p.previous());
		assertEquals(1, p.getCurrentIndex());
		// The folder is the id's part before the slash, so "Audio29115/x" gives "Audio29115".
		assertEquals("Audio29115", p.getFolder());
	}

	@Test
	public void feedEntryExpandsToItsEnclosures() throws Exception {
		// Port 0 lets the system choose a free port; the real port is read back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The feed has a channel title, nested category tags, an image URL and two items; only the
		// first item has a description and an enclosure type.
		server.createContext("/feed", exchange -> {
			byte[] body = ("<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>Cast</title>"
					+ "<itunes:category text=\"Arts\"><itunes:category text=\"Design\"/></itunes:category>"
					+ "<description>About</description><image><url>http://127.0.0.1/i.png</url><title>x</title></image>"
					+ "<item><title>Ep 1</title><description>One</description>"
					+ "<enclosure url=\"http://127.0.0.1/1.mp3\" type=\"audio/mpeg\"/></item>"
					+ "<item><title>Ep 2</title><enclosure url=\"http://127.0.0.1/2.mp3\"/></item></channel></rss>")
					.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// A single empty string per array gives the one feed entry an empty title and
			// description.
			String[] none = { "" };
			// The type "feed" makes the expander fetch the URL and replace this entry with the
			// feed's items.
			Playlist p = new PlaylistExpander("Audio1/p", "old").addTracks(new String[] { base + "/feed" }, none, none,
					new String[] { "feed" }).build();
			// The channel's title and image URL become the playlist's own values.
			assertEquals("Cast", p.getTitle());
			assertEquals("http://127.0.0.1/i.png", p.getImageUrl());
			// One feed entry becomes two tracks, one per item enclosure, in feed order.
			assertEquals(2, p.size());
			assertEquals("Ep 1", p.getItem(0).getTitle());
			assertEquals("One", p.getItem(0).getDescription());
			assertEquals("http://127.0.0.1/2.mp3", p.getItem(1).getUri());
			// The second enclosure carries no type attribute and still comes out cacheable.
			assertTrue(p.getItem(1).isCacheable());
			// No context is registered for /missing, so the server answers 404, and build is
			// expected to return null.
			assertNull(new PlaylistExpander("Audio1/p", "old").addTracks(new String[] { base + "/missing" }, none, none,
					new String[] { "feed" }).build());
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			server.stop(0);
		}
	}

	@Test
	public void adapterShowsCurrentTrackBold() {
		Playlist p = threeTracks();
		p.setCurrentIndex(1);
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// simple_list_item_2 supplies the text1 view whose title and typeface are checked.
		PlaylistAdapter adapter = new PlaylistAdapter(activity, p, android.R.layout.simple_list_item_2);
		FrameLayout parent = new FrameLayout(activity);
		// A null convertView makes the adapter create a new row for each call.
		TextView current = (TextView) adapter.getView(1, null, parent).findViewById(android.R.id.text1);
		TextView other = (TextView) adapter.getView(0, null, parent).findViewById(android.R.id.text1);
		assertEquals("Track Two", current.getText().toString());
		assertEquals(Typeface.DEFAULT_BOLD, current.getTypeface());
		assertEquals(Typeface.DEFAULT, other.getTypeface());
	}

	@Test
	public void audioItemSurvivesParcel() {
		AudioItem item = threeTracks().getItem(2);
		Parcel parcel = Parcel.obtain();
		// writeParcelable writes the class name before the fields, which is what lets
		// readParcelable rebuild an AudioItem from the given class loader.
		parcel.writeParcelable(item, 0);
		// Rewinding to 0 is needed; otherwise the read would start where the write ended and find
		// no data.
		parcel.setDataPosition(0);
		AudioItem copy = parcel.readParcelable(AudioItem.class.getClassLoader());
		// Besides isSame, the title and the live-stream type are checked directly to show they
		// survive the round trip.
		assertTrue(AudioItem.isSame(item, copy));
		assertEquals("Live Stream", copy.getTitle());
		assertTrue(copy.getType().isLiveStream());
	}
}
