/*
 * Robolectric test that the start screen's grid shows one entry per title in activity_000_titles
 * and that tapping an entry starts the matching screen or link.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity000Test {
	@Test
	public void listsItsItemsAndOpensTheChosenOne() {
		Activity000 activity = Robolectric.buildActivity(Activity000.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		assertEquals(activity.getResources().getStringArray(R.array.activity_000_titles).length, grid.getAdapter().getCount());
		assertEquals("Website", grid.getAdapter().getItem(0));

		// Position 0 ("Website") must start Facebook40998.
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Facebook40998.class.getName(), next.getComponent().getClassName());

		// Position 1 must open the store page for the app's own package.
		grid.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.mivorio.dev283687.app268631", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
