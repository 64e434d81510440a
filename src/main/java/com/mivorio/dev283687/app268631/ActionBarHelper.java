/*
 * Static helpers shared by the screens' action bars. setupActionBar sets the logo and up-button
 * flags, applyThemeColor paints the bar with one solid colour, and refreshTheme reapplies that
 * colour when the bar may be missing. addCommonMenuItems and handleMenuItem work as a pair: the
 * first inflates the shared menu items and the second answers the home and About selections. The
 * rest are one-line aliases that forward to these methods unchanged.
 */
package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The screens' shared action bar: theme colour, setup, common menu items and up navigation.
 */
final class ActionBarHelper {

	/** The screen's action bar colour; -1 (white) means unresolved. */
	static int getThemeColor(Activity activity) {
		return activity.getResources().getColor(R.color.action_bar_color);
	}

	/**
	 * The one homeAsUp flag drives both the home button and its up caret, so the two always agree.
	 */
	static void setupActionBar(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
		actionBar.setDisplayUseLogoEnabled(useLogo);
		actionBar.setHomeButtonEnabled(homeAsUp);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	static void applyThemeColor(ActionBar actionBar, int color) {
		// Each call builds a new ColorDrawable, so the colour becomes the whole background and
		// nothing from an earlier call is left.
		actionBar.setBackgroundDrawable(new ColorDrawable(color));
	}

	/** Called in onStart, where the action bar may be null. */
	static void refreshTheme(ActionBar actionBar, int color) {
		if (actionBar != null) {
			applyThemeColor(actionBar, color);
		}
	}

	static void addCommonMenuItems(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.common_items, menu);
	}

	/** Home goes up to the declared parent (or finishes without one); About shows dialog 0. */
	static boolean handleMenuItem(Activity activity, MenuItem item) {
		int id = item.getItemId();
		// android.R.id.home is the id the framework gives the home/up button in the action bar.
		if (id == android.R.id.home) {
			// NavUtils reads the parent declared for the activity; with one the screen goes up to
			// it, and without one finishing returns to whatever lies below in the back stack.
			if (getParentActivityName(activity) != null) {
				NavUtils.navigateUpFromSameTask(activity);
			} else {
				activity.finish();
			}
			return true;
		}
		// Showing id 0 relies on the activity's onCreateDialog mapping 0 to the About dialog, as
		// both shown activities do.
		if (id == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		// false tells the caller to pass the item on to its own or the superclass handling.
		return false;
	}

	static String getActivityTitle(Activity activity, int theme) {
		// The theme argument plays no part in the result, which is the activity's title as text.
		return activity.getTitle().toString();
	}

	static String getParentActivityName(Activity activity) {
		return NavUtils.getParentActivityName(activity);
	}

	/**
	 * Returns the action bar colour, not a theme resource id; callers store it as themeId and
	 * later pass it back to applyTheme as a colour.
	 */
	static int getThemeId(Activity activity) {
		return getThemeColor(activity);
	}

	static int resolveTheme(Activity activity) {
		return getThemeColor(activity);
	}

	static void applyTheme(ActionBar actionBar, int color) {
		applyThemeColor(actionBar, color);
	}

	static void updateActionBar(ActionBar actionBar, int color) {
		refreshTheme(actionBar, color);
	}

	static void updateTheme(ActionBar actionBar, int color) {
		refreshTheme(actionBar, color);
	}

	static void addCommonItems(MenuInflater inflater, Menu menu) {
		addCommonMenuItems(inflater, menu);
	}

	static void inflateCommonItems(MenuInflater inflater, Menu menu) {
		addCommonMenuItems(inflater, menu);
	}

	static boolean handleOptionsItem(Activity activity, MenuItem item) {
		return handleMenuItem(activity, item);
	}

	static String getTitle(Activity activity, int theme) {
		return getActivityTitle(activity, theme);
	}
}
