/*
 * Shows the start grid: titles come from a resource array through an ArrayAdapter, each cell's
 * icon is fetched by an IconLoader backed by an LRU cache, and a tap maps the cell's position into
 * the items array to launch that screen. onCreate reads the action bar colour once and onStart
 * reapplies the stored value. Lifecycle tracking and analytics are reported in matching
 * create/destroy and start/stop pairs, and the About dialog uses id 0, the same id that
 * ActionBarHelper.handleMenuItem shows.
 */
package com.mivorio.dev283687.app268631;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Start screen: a grid of the app's screens (R.array.activity_000_icons, _titles and _items, index
 * aligned); choosing one opens it.
 */
public class Activity000 extends SherlockActivity implements AdapterView.OnItemClickListener {
	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
	/**
	 * -1 until onCreate stores the action bar colour; onStart reapplies this value rather than
	 * reading the resource again.
	 */
	int theme = -1;
	IconLoader iconLoader;
	/** Class names of the items' screens; "Market24825" runs the market link instead. */
	String[] items;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_000);
		Analytics.init(this);
		theme = ActionBarHelper.getThemeColor(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "none"));
			ActionBarHelper.applyThemeColor(actionBar, theme);
		}
		// Both the cache and the loader get the application context, so neither holds a reference
		// to this activity.
		iconLoader = new IconLoader(new LruIconCache(getApplicationContext()), getApplicationContext());
		// Indexed by grid position in onItemClick, so its order must match the titles array given
		// to the adapter.
		items = getResources().getStringArray(R.array.activity_000_items);
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_000_item, R.id.title, getResources().getStringArray(R.array.activity_000_titles)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView fills R.id.title with the title at this position and may reuse
				// convertView from another cell.
				View view = super.getView(position, convertView, parent);
				// A reused view may still show the previous cell's icon, which is why the drawable
				// is cleared before the new load.
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				// The target only shows the icon while the view's tag still holds its position.
				icon.setImageDrawable(null);
				icon.setTag(position);
				iconLoader.load(position, new ImageViewDrawableTarget(icon, position));
				return view;
			}
		});
		grid.setOnItemClickListener(this);
		LifecycleTracker.onActivityCreated(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The constant is compared first, so a null entry falls to the else branch without
		// throwing; any other entry, e.g. "Audio29031", starts the class named getPackageName() +
		// ".Audio29031".
		if ("Market24825".equals(items[position]))
			new Market24825().runIntent(this);
		else
			startActivity(new Intent().setClassName(this, getPackageName() + "." + items[position]));
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleTracker.onActivityStarted();
		ActionBarHelper.refreshTheme(getSupportActionBar(), theme);
		Analytics.startSession(this, "Home");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LifecycleTracker.onActivityStopped();
		Analytics.endSession(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the loader's typed array; no icon is loaded after this point.
		iconLoader.recycleTypedArray();
		LifecycleTracker.onActivityDestroyed();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBarHelper.addCommonMenuItems(getSupportMenuInflater(), menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The shared handler goes first, and only items it does not consume reach the superclass.
		return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the one handleMenuItem shows for About; any other id gets the default behaviour.
		return id == 0 ? DialogFactory.createAboutDialog(this) : super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs every time the dialog is shown, after onCreateDialog has built it once.
		if (id == 0) DialogFactory.prepareAboutDialog(dialog);
	}
}
