/*
 * Opens the app's start screen with native graphics, waits for its icons, and draws and prints it
 * through show. If an item is named, it clicks that grid entry and binds the app's two services to
 * instances it creates. It then opens the activity the click started, runs the services started
 * along the way and shows that screen too. Services are run after the new activity's setup,
 * because starting them there adds to the same queue.
 */
package com.mivorio.dev283687.app268631;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Example, not a test (surefire skips it): starts the app's start screen under Robolectric, prints
 * its texts and saves target/start-screen.png; with -Ditem=NAME it chooses that item and does the
 * same for the screen it opens (target/NAME.png). See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenExample {
	@Test
	public void run() throws Exception {
		// setup takes the activity through create, start and resume so it is visible and laid out
		// before drawing.
		Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
		// The grid's icons load on the icon loader's thread.
		for (int i = 0; i < 500 && start.iconLoader.thread != null; i++) Thread.sleep(10);
		// The loop above waits up to 500 rounds of 10 ms, five seconds in all, for the icon thread
		// to clear.
		show(start, "start-screen");

		String item = System.getProperty("item", "");
		if (item.isEmpty()) return;
		// The item must match an entry of the items array exactly; its index is also the grid
		// position.
		int position = Arrays.asList(start.items).indexOf(item);
		if (position < 0) throw new IllegalArgumentException("No item " + item + "; items: " + Arrays.toString(start.items));
		GridView grid = (GridView) start.findViewById(R.id.grid);
		// A null view is enough for the click listener here; the position doubles as the row id.
		grid.performItemClick(null, position, position);
		// Robolectric hands a bound connection no binder unless told which service answers.
		AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// The cache service is registered for both its START action intent and a plain intent,
		// each answered by the same instance.
		bind(new Intent(P + "AudioCache.action.START", null, start, AudioCacheService.class), cache);
		bind(new Intent(start, AudioCacheService.class), cache);
		AudioService audio = Robolectric.buildService(AudioService.class).create().get();
		bind(new Intent(P + "audio.action.START", null, start, AudioService.class), audio);
		Intent next = shadowOf(start).getNextStartedActivity();
		System.out.println("Started: " + next.toUri(0));
		// An implicit intent with no component is only printed; there is no activity class to
		// build.
		if (next.getComponent() == null) return;
		// The intent is passed to the built activity so it sees the same action and extras the app
		// set.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		runStartedServices(audio, cache);
		show(screen, item);
	}

	/** Runs the services the app started, as Android would: an IntentService's onHandleIntent, or the bound service's onStartCommand. */
	private static void runStartedServices(AudioService audio, AudioCacheService cache) throws Exception {
		Intent intent;
		// Drains the shadow's queue of started services one at a time until it returns null.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			// Flags 0 and start id 1 are passed to onStartCommand on the already bound instance.
			if (type == AudioService.class) audio.onStartCommand(intent, 0, 1);
			else if (type == AudioCacheService.class) {
				// Plain cache intents, which have no action, are skipped; only action intents
				// reach onStartCommand.
				if (intent.getAction() != null) cache.onStartCommand(intent, 0, 1);
			} else if (IntentService.class.isAssignableFrom(type)) {
				// getDeclaredMethod searches only the class itself, so the service must declare
				// onHandleIntent directly; setAccessible is needed because the method is
				// protected.
				Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				// Each IntentService intent gets a new service instance built and created for it.
				handle.invoke(Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get(), intent);
			}
			// Idling after each service lets the work it posted run before the next intent is
			// taken.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static final String P = "com.mivorio.dev283687.app268631.";

	private static void bind(Intent intent, Service service) {
		// The binder comes from the given service's onBind, so a bindService call with a matching
		// intent connects to that instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				intent.getComponent(), service.onBind(intent));
	}

	/** Draws the screen into target/NAME.png and prints its texts. */
	private static void show(Activity activity, String name) throws Exception {
		// Idling first lets pending layout and posted work finish, so the drawing shows the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file goes under target/ relative to the working directory, which must already exist.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (target/" + name + ".png)");
		print(root);
	}

	private static void print(View view) {
		// Buttons and other TextView subclasses are printed too; hidden or empty ones are not.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
