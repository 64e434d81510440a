/*
 * Robolectric tests of ActionBarHelper.handleMenuItem. The home item starts the parent declared
 * for the screen's component and finishes, or only finishes when there is no parent; the about
 * item shows dialog 0; an unknown id is not handled.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionBarHelperTest {
	/**
	 * Screen builds dialog 0 from DialogFactory, so the helper's request for that dialog has
	 * something to show; any other id yields no dialog.
	 */
	public static class Screen extends Activity {
		@Override
		protected Dialog onCreateDialog(int id) {
			return id == 0 ? DialogFactory.createDialog(this) : null;
		}
	}

	/**
	 * The dynamic proxy answers only getItemId; every other MenuItem call returns null.
	 */
	private static MenuItem item(final int id) {
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class[] {MenuItem.class},
				(proxy, method, args) -> "getItemId".equals(method.getName()) ? id : null);
	}

	@Test
	public void upGoesToTheDeclaredParent() {
		String pkg = "com.mivorio.dev283687.app268631";
		// The launch intent names Audio29115 as the component while the class is Screen, so the
		// helper looks up the parent declared for that component.
		Activity screen = Robolectric.buildActivity(Screen.class,
				new Intent().setClassName(pkg, pkg + ".Audio29115")).setup().get();
		assertTrue(ActionBarHelper.handleMenuItem(screen, item(android.R.id.home)));
		Intent up = shadowOf(screen).getNextStartedActivity();
		assertEquals(pkg + ".Activity000", up.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void upWithoutParentFinishes() {
		Activity screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertTrue(ActionBarHelper.handleMenuItem(screen, item(android.R.id.home)));
		assertTrue(screen.isFinishing());
		// Without a parent, no activity may be started.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aboutShowsDialogZero() {
		Activity screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertTrue(ActionBarHelper.handleMenuItem(screen, item(R.id.about)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// An id the helper does not know, here 12345, must return false.
		assertFalse(ActionBarHelper.handleMenuItem(screen, item(12345)));
	}
}
