package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the About dialog (dialog 0 of every screen).
 */
final class DialogFactory {

	static Dialog createAboutDialog(Activity activity) {
		// The OK button has no listener; pressing it only dismisses the dialog.
		return new AlertDialog.Builder(activity).setTitle(R.string.app_name)
				.setMessage(R.string.about_text).setPositiveButton(android.R.string.ok, null).create();
	}

	/** Refreshes the text each time the dialog is shown. */
	static void prepareAboutDialog(Dialog dialog) {
		((AlertDialog) dialog).setMessage(dialog.getContext().getString(R.string.about_text));
	}

	/**
	 * Every dialog id maps to the About dialog; the id is not even passed in.
	 */
	static Dialog createDialog(Activity activity) {
		return createAboutDialog(activity);
	}

	static void prepareDialog(Dialog dialog) {
		prepareAboutDialog(dialog);
	}
}
