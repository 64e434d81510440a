/*
 * Tests the share provider's submenu, which lists the activities that handle the share intent in
 * an order kept in a history file. It also tests that an intent with no targets notifies observers
 * of an empty list. Fake targets are registered with the shadow package manager for the exact
 * share intent. prepare builds a provider with an activity context, sets its history file and
 * intent, and fills a new submenu.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.os.Looper;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.view.SubMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same intent instance is used to register targets and to share, so the shadow package
	 * manager resolves it to those targets.
	 */
	private final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi");

	@Test
	public void chosenTargetStartsAndLeadsAfterHistoryIsRead() throws Exception {
		// Each package's nonLocalizedLabel is its name, so menu titles can be compared with
		// package names.
		for (String pkg : new String[] {"com.example.a", "com.example.b"}) {
			ResolveInfo info = new ResolveInfo();
			info.nonLocalizedLabel = pkg;
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = pkg;
			info.activityInfo.name = pkg + ".Share";
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(share, info);
		}
		SubMenu menu = prepare("share_test.xml");
		// With no history yet, "com.example.a" is listed first.
		assertEquals("com.example.a", menu.getItem(0).getTitle().toString());
		((MenuItemImpl) menu.getItem(1)).invoke();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The started intent names b's share activity and still carries the shared text.
		assertEquals(new ComponentName("com.example.b", "com.example.b.Share"), started.getComponent());
		assertEquals("hi", started.getStringExtra(Intent.EXTRA_TEXT));

		// "share_test" is another registry key for the same file: a fresh model that reads it.
		for (int i = 0; i < 250 && !"com.example.b".equals(menu.getItem(0).getTitle().toString()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			menu = prepare("share_test");
		}
		assertEquals("com.example.b", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void anIntentWithNoTargetsTellsObserversTheListIsEmpty() {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = "com.example.a";
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.a";
		info.activityInfo.name = "com.example.a.Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = "com.example.a";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(share, info);
		// A separate history file keeps this test's model apart from the other test's.
		SubMenu menu = prepare("share_none.xml");
		assertEquals(1, menu.size());
		final int[] changes = {0};
		// getInstance with the same file name is expected to return the model the provider uses,
		// so this observer sees its changes.
		ActivityHistoryModel.getInstance(app, "share_none.xml").registerObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		ShareActionProvider provider = new ShareActionProvider(app);
		provider.setShareHistoryFileName("share_none.xml");
		// No activity resolves this action, so the model's list shrinks from one to none.
		provider.setShareIntent(new Intent("com.example.action.NOTHING"));
		assertEquals(0, ActivityHistoryModel.getInstance(app, "share_none.xml").getActivityCount());
		// Exactly one change notification is expected for the switch to the empty list.
		assertEquals(1, changes[0]);
	}

	private SubMenu prepare(String historyFile) {
		// The menu inflater gives the provider the screen's context.
		ShareActionProvider provider = new ShareActionProvider(Robolectric.buildActivity(Activity.class).get());
		provider.setShareHistoryFileName(historyFile);
		provider.setShareIntent(share);
		// Each call adds a new submenu, so entries from an earlier call do not pile up.
		SubMenu menu = new MenuBuilder(app).addSubMenu("share");
		provider.onPrepareSubMenu(menu);
		return menu;
	}
}
