package com.mivorio.dev283687.app268631;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

/**
 * Share action shown as a submenu of the share targets, ordered by the share history that
 * ActivityHistoryModel keeps in the named file.
 */
public class ShareActionProvider extends ActionProvider implements MenuItem.OnMenuItemClickListener {
	private final Context mContext;
	private String mShareHistoryFileName = "share_history.xml";

	/**
	 * The context is kept to look up the history model, load labels and icons, and start the
	 * chosen target.
	 */
	public ShareActionProvider(Context context) {
		super(context);
		mContext = context;
	}

	/** Sets the share history file name. */
	public void setShareHistoryFileName(String shareHistoryFile) {
		// Later calls look up the model under the new name.
		mShareHistoryFileName = shareHistoryFile;
	}

	/** Sets the share intent. */
	public void setShareIntent(Intent shareIntent) {
		ActivityHistoryModel.getInstance(mContext, mShareHistoryFileName).setIntent(shareIntent);
	}

	@Override
	public View onCreateActionView() {
		// There is no action view; hasSubMenu returning true makes the item show as a submenu
		// instead.
		return null;
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	/** Lists the share targets, item id = index in the model. */
	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// This runs before each showing, so the old items are cleared first or the targets would
		// be listed twice.
		subMenu.clear();
		ActivityHistoryModel model = ActivityHistoryModel.getInstance(mContext, mShareHistoryFileName);
		PackageManager pm = mContext.getPackageManager();
		for (int i = 0; i < model.getActivityCount(); i++) {
			ResolveInfo activity = model.getActivity(i);
			// The item id is the model index that onMenuItemClick passes back to chooseActivity;
			// order i keeps the model's order.
			subMenu.add(0, i, i, activity.loadLabel(pm)).setIcon(activity.loadIcon(pm)).setOnMenuItemClickListener(this);
		}
	}

	/** Starts the chosen target, which records it in the history. */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// A null intent starts nothing, but the click is still reported as handled.
		Intent intent = ActivityHistoryModel.getInstance(mContext, mShareHistoryFileName).chooseActivity(item.getItemId());
		if (intent != null) {
			mContext.startActivity(intent);
		}
		return true;
	}
}
